/*
 * Response whose result is a list of ProfileBean entries, and GetProfileRes is its single-profile
 * counterpart.
 */
package com.dalredex.api.response;

import com.dalredex.api.model.ProfileBean;

import java.util.List;

public class GetProfileListRes extends BaseRes {
	private List<ProfileBean> result;

	public List<ProfileBean> getResult() {
		return result;
	}

	public void setResult(List<ProfileBean> result) {
		this.result = result;
	}
}
