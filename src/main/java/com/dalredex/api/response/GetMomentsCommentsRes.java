/*
 * Response whose result is a list of MomentCommentBean entries, stored and returned as the same
 * reference it was given.
 */
package com.dalredex.api.response;

import com.dalredex.api.model.MomentCommentBean;

import java.util.List;

public class GetMomentsCommentsRes extends BaseRes {
	private List<MomentCommentBean> result;

	public List<MomentCommentBean> getResult() {
		return result;
	}

	public void setResult(List<MomentCommentBean> result) {
		this.result = result;
	}
}
