/*
 * Set through setUserListener and then reused for every login result and every logout that
 * MangoSdk reports.
 */
package com.syroro.mangosdk.callback;

import com.syroro.mangosdk.UserInfo;

/**
 * 登录、注销回调，customData为调用login、logout时传入的自定义数据
 */
public interface UserListener {
	void onLoginSucceed(UserInfo userInfo, Object customData);

	void onLoginFailed(String error, Object customData);

	void onLogout(Object customData);
}
