/*
 * Login response carrying a ProfileBean result, and the field is public as well as wrapped by
 * accessors.
 */
package com.dalredex.api.response;

import com.dalredex.api.model.ProfileBean;

public class LoginResBean extends BaseRes{
	public ProfileBean result;

	public ProfileBean getResult() {
		return result;
	}

	public void setResult(ProfileBean result) {
		this.result = result;
	}
}
