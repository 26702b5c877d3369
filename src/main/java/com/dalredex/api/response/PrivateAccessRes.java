/*
 * Response holding a list of PrivateAccessBean entries under the property res, as
 * GetSystemSettingsRes does, rather than result.
 */
package com.dalredex.api.response;

import com.dalredex.api.model.basic.PrivateAccessBean;

import java.util.List;

public class PrivateAccessRes extends BaseRes {
	private List<PrivateAccessBean> res;

	public List<PrivateAccessBean> getRes() {
		return res;
	}

	public void setRes(List<PrivateAccessBean> res) {
		this.res = res;
	}
}
