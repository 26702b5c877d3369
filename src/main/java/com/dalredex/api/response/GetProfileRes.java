/*
 * Response carrying one ProfileBean as its result, the single-item form of GetProfileListRes.
 */
package com.dalredex.api.response;

import com.dalredex.api.model.ProfileBean;

public class GetProfileRes extends BaseRes {
	private ProfileBean result;

	public ProfileBean getResult() {
		return result;
	}

	public void setResult(ProfileBean result) {
		this.result = result;
	}
}
