/*
 * Sends the user's info as plain-text JSON to the login-check endpoint; the raw response, or null
 * on failure, reaches the callback on the main thread.
 */
package com.syroro.javagame;

import com.syroro.mangosdk.MangoHttp;
import com.syroro.mangosdk.UserInfo;
import com.syroro.mangosdk.callback.HttpCallback;

/**
 * 向SDK服务器校验登录：服务器以URL编码的JSON回应，code为200时data.userId为服务端用户Id
 */
public class LoginChecker {
	private static final String CHECK_LOGIN_URL = "http://portal.sample.example/sdkServer/login/check";

	public static void checkLogin(UserInfo userInfo, HttpCallback callback) {
		MangoHttp.postPlainText(CHECK_LOGIN_URL, userInfo.toJson(), null, callback);
	}
}
