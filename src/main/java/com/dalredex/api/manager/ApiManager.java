/*
 * Collects shared constants for calls to a remote HTTP API: header names, relative endpoint paths
 * without a leading slash, and one hook, makeHead, that builds request headers from an OkHttp
 * interceptor chain.
 */
package com.dalredex.api.manager;

import okhttp3.Interceptor;
import okhttp3.Request;

public interface ApiManager {
	
	final static String C_PAGE_ALIAS = "ApiManager";
	
	final static String HEADER_USER_AGENT = "User-Agent";
	final static String HEADER_ACCESS_TOKEN = "x-access-token";
	
	final static String API_SIGN_IN = "api/v3/login";
	final static String API_SIGN_UP = "api/v3/reg";
	final static String API_CHECK_EMAIL = "api/v3/reg/checkEmailRegistered";
	final static String API_CHECK_PHONE_NUM = "api/v3/reg/checkPhoneNumRegistered";
	final static String API_SEND_SMS = "api/open/sendSingle";
	final static String API_SEND_EMAIL = "api/open/sendEmail";
	final static String API_IMG_UPLOAD_TOKEN = "api/Qiniu/getUpToken";
	
	/**
	 * Takes the OkHttp interceptor chain, and the returned Request.Builder is where
	 * implementations put headers.
	 */
	public abstract Request.Builder makeHead(Interceptor.Chain chain);
}
