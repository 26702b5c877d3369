/*
 * Response carrying one PhotoBean as its result, the single-item form of GetPhotosRes.
 */
package com.dalredex.api.response;

import com.dalredex.api.model.PhotoBean;

public class PostPhotoRes extends BaseRes {
	private PhotoBean result;

	public PhotoBean getResult() {
		return result;
	}

	public void setResult(PhotoBean result) {
		this.result = result;
	}
}
