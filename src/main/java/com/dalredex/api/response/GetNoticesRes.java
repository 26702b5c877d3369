/*
 * Response carrying a single NoticeBean as its result, not a list, through a getter and setter.
 */
package com.dalredex.api.response;

import com.dalredex.api.model.NoticeBean;

public class GetNoticesRes extends BaseRes {
	private NoticeBean result;

	public NoticeBean getResult() {
		return result;
	}

	public void setResult(NoticeBean result) {
		this.result = result;
	}

}
