/*
 * Describes one entry of the list carried by GetFlirtedRes: the other user's id, name, VIP flag
 * and two avatar image strings, plus a time and two visit flags. Each field has a getter and
 * setter pair with no logic, validation or defaults beyond Java's zero values.
 */
package com.dalredex.api.model;

public class FlirtedBean {
	private String userId;

	/**
	 * Stored as isVip but exposed through isVip() and setVip(), so a bean-property reader sees the
	 * property as vip.
	 */
	private boolean isVip;
	private String userName;
	private String avatarImg;
	private String avatarImgThumb;
	private long time;//解锁时间
	private boolean noVisit;// 不允许visit
	/**
	 * visible and noVisit are independent booleans, and nothing in this class keeps them
	 * consistent with each other.
	 */
	private boolean visible;// never visit
	public boolean isVip() {
		return isVip;
	}
	public void setVip(boolean isVip) {
		this.isVip = isVip;
	}
	public String getAvatarImg() {
		return avatarImg;
	}
	public void setAvatarImg(String avatarImg) {
		this.avatarImg = avatarImg;
	}
	public String getAvatarImgThumb() {
		return avatarImgThumb;
	}
	public void setAvatarImgThumb(String avatarImgThumb) {
		this.avatarImgThumb = avatarImgThumb;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public boolean isNoVisit() {
		return noVisit;
	}
	public void setNoVisit(boolean noVisit) {
		this.noVisit = noVisit;
	}
	public boolean isVisible() {
		return visible;
	}
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
