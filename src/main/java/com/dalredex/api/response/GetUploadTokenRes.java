/*
 * Response carrying an upload token as a TokenBean holding the token string and an expires value.
 */
package com.dalredex.api.response;

public class GetUploadTokenRes extends BaseRes {
	private TokenBean result;

	public TokenBean getResult() {
		return result;
	}

	public void setResult(TokenBean result) {
		this.result = result;
	}

	public static class TokenBean {
		private String upToken;
		/**
		 * Held as a long whose unit this class does not state.
		 */
		private long expires;

		public String getUpToken() {
			return upToken;
		}

		public void setUpToken(String upToken) {
			this.upToken = upToken;
		}

		public long getExpires() {
			return expires;
		}

		public void setExpires(long expires) {
			this.expires = expires;
		}
	}
}
