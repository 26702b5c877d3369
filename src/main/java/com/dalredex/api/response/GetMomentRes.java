/*
 * Response carrying one MomentBean as its result, with a plain getter and setter.
 */
package com.dalredex.api.response;

import com.dalredex.api.model.MomentBean;

public class GetMomentRes extends BaseRes {
	private MomentBean result;

	public MomentBean getResult() {
		return result;
	}

	public void setResult(MomentBean result) {
		this.result = result;
	}
}
