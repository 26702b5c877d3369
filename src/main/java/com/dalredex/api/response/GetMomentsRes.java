/*
 * Response whose result is a list of MomentBean entries, and the list passed to setResult is the
 * one getResult returns.
 */
package com.dalredex.api.response;

import com.dalredex.api.model.MomentBean;

import java.util.List;

public class GetMomentsRes extends BaseRes {
	private List<MomentBean> result;

	public List<MomentBean> getResult() {
		return result;
	}

	public void setResult(List<MomentBean> result) {
		this.result = result;
	}
}
