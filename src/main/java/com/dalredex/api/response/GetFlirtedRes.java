/*
 * Response whose result is a list of FlirtedBean entries, read and replaced as a whole through the
 * getter and setter.
 */
package com.dalredex.api.response;

import com.dalredex.api.model.FlirtedBean;

import java.util.List;

public class GetFlirtedRes extends BaseRes {

	private List<FlirtedBean> result;

	public List<FlirtedBean> getResult() {
		return result;
	}

	public void setResult(List<FlirtedBean> result) {
		this.result = result;
	}

}
