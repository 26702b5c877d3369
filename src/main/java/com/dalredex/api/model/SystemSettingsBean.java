/*
 * Carries system-wide settings as a plain bean: a version code, an image-server description, a
 * keyword string, per-platform sign flags stored as ints, a push-settings int and an XMPP service
 * domain. It has no logic, each field has a getter and setter, and GetSystemSettingsRes holds one
 * instance.
 */
package com.dalredex.api.model;

public class SystemSettingsBean {
	private int versionCode;
	private ImageSeverBean imageServer;
	private String fixedKeywords;
	/**
	 * The two sign flags are ints rather than booleans, so callers compare values, and this class
	 * puts no range on them.
	 */
	private int isAndroidSignWithGold;
	private int isIosSignWithGold;
	private int pushSettings;

	private String xmppServiceDomain;

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public ImageSeverBean getImageServer() {
		return imageServer;
	}

	public void setImageServer(ImageSeverBean imageServer) {
		this.imageServer = imageServer;
	}

	public String getFixedKeywords() {
		return fixedKeywords;
	}

	public void setFixedKeywords(String fixedKeywords) {
		this.fixedKeywords = fixedKeywords;
	}

	public int getIsAndroidSignWithGold() {
		return isAndroidSignWithGold;
	}

	public void setIsAndroidSignWithGold(int isAndroidSignWithGold) {
		this.isAndroidSignWithGold = isAndroidSignWithGold;
	}

	public int getIsIosSignWithGold() {
		return isIosSignWithGold;
	}

	public void setIsIosSignWithGold(int isIosSignWithGold) {
		this.isIosSignWithGold = isIosSignWithGold;
	}

	public String getXmppServiceDomain() {
		return xmppServiceDomain;
	}

	public void setXmppServiceDomain(String xmppServiceDomain) {
		this.xmppServiceDomain = xmppServiceDomain;
	}

	public int getPushSettings() {
		return pushSettings;
	}

	public void setPushSettings(int pushSettings) {
		this.pushSettings = pushSettings;
	}
}
