package com.dalredex.api.manager;

import java.util.HashMap;
import java.util.Map;

public class HttpCallManager {
	private final Map<String, Long> callUrlMap = new HashMap<String, Long>();
	private String lastCallUrl = "";

	/**
	 * volatile makes the unlocked first check see either null or a fully built instance, never one
	 * still under construction.
	 */
	private static volatile HttpCallManager mInstance = null;
	
	private HttpCallManager() {}
	
	public static HttpCallManager getInstance() {
		if( mInstance == null ){
			synchronized (HttpCallManager.class) {
				if( mInstance == null ){
					mInstance = new HttpCallManager();
				}
			}
		}
		
		return mInstance;
	}
	
	/**
	 * 保存要接下来api的error code
	 */
	public void cacheUrl(String url, long errorCode) {
		// A repeat url overwrites its earlier code.
		callUrlMap.put(url, errorCode);
	}
	
	public void removUrl(String url) {
		callUrlMap.remove(url);
	}
	
	public void clear() {
		callUrlMap.clear();
	}
	
	/**
	 * 获取上一次的url
	 */
	public String getLastCallUrl() {
		return lastCallUrl;
	}

	public void setLastCallUrl(String lastCallUrl) {
		this.lastCallUrl = lastCallUrl;
	}
	
	public long getCallUrlErrorCode(String url) {
		// A url that was never cached, or was removed, makes get return null; report the success
		// code 1 for it, which is never cached, instead of unboxing null.
		Long errorCode = callUrlMap.get(url);
		return errorCode == null ? 1L : errorCode;
	}
}
