/*
 * Response carrying a single CheckBean result with an isPlay flag and a play count.
 */
package com.dalredex.api.response;

public class GetCanFlirtRes extends BaseRes {
	private CheckBean result;

	public CheckBean getResult() {
		return result;
	}

	public void setResult(CheckBean result) {
		this.result = result;
	}

	public static class CheckBean {
		private boolean isPlay;
		private int playCount;

		public boolean isPlay() {
			return isPlay;
		}

		/**
		 * The boolean isPlay is exposed as isPlay() and setPlay(), giving the bean property name
		 * play.
		 */
		public void setPlay(boolean isPlay) {
			this.isPlay = isPlay;
		}

		public int getPlayCount() {
			return playCount;
		}

		public void setPlayCount(int playCount) {
			this.playCount = playCount;
		}
	}
}
