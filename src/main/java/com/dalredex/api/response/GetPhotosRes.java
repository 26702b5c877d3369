/*
 * Response whose result is a list of PhotoBean entries, held by reference through its getter and
 * setter.
 */
package com.dalredex.api.response;

import com.dalredex.api.model.PhotoBean;

import java.util.List;

public class GetPhotosRes extends BaseRes {
	private List<PhotoBean> result;

	public List<PhotoBean> getResult() {
		return result;
	}

	public void setResult(List<PhotoBean> result) {
		this.result = result;
	}
}
