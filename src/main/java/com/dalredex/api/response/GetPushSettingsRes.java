/*
 * Response carrying push-notification settings: an inner PushSettingsBean with visitor and like
 * reminder switches held as ints, plus two type codes.
 */
package com.dalredex.api.response;

public class GetPushSettingsRes extends BaseRes {
	
	/**
	 * Type codes for the two push kinds, visitor 1 and like 2, and nothing in this class maps them
	 * to the bean fields.
	 */
	public static final int PUSH_TYPE_LIKE = 2;
	public static final int PUSH_TYPE_VISITOR = 1;

	private PushSettingsBean result;

	public PushSettingsBean getResult() {
		return result;
	}

	public void setResult(PushSettingsBean result) {
		this.result = result;
	}

	public class PushSettingsBean {
		private int visitorsMsg; // 是否开启提醒访问者
		private int likesMsg; // 是否开启like提醒

		public int getVisitorsMsg() {
			return visitorsMsg;
		}

		public void setVisitorsMsg(int visitorsMsg) {
			this.visitorsMsg = visitorsMsg;
		}

		public int getLikesMsg() {
			return likesMsg;
		}

		public void setLikesMsg(int likesMsg) {
			this.likesMsg = likesMsg;
		}

	}
}
