/*
 * Response holding a SystemSettingsBean under the property res, where most responses here use
 * result.
 */
package com.dalredex.api.response;

import com.dalredex.api.model.SystemSettingsBean;

public class GetSystemSettingsRes extends BaseRes {
	private SystemSettingsBean res;

	public SystemSettingsBean getRes() {
		return res;
	}

	public void setRes(SystemSettingsBean res) {
		this.res = res;
	}

}
