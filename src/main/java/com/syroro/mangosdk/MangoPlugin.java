/*
 * An abstract base for a channel plugin. MangoSdk pushes state into it through the package-private
 * setters, and it calls MangoSdk back through the onPlugin*, exit and splash helpers. It tracks
 * the Activity that is in the foreground, from onResume until that same Activity's onStop, and
 * uses it when a login or logout callback is given a null Activity. Init and login flags, plus one
 * reused UserInfo, are updated before MangoSdk is notified. Role getters read the last submitted
 * MangoGameData and fall back to empty or zero when none is set.
 */
package com.syroro.mangosdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;

import java.text.DecimalFormat;

import org.json.JSONObject;

/**
 * 子包类，必要时可继承以重写onCreate、onNewIntent、onApplicationCreate、onConfigurationChanged等。
 */
public abstract class MangoPlugin {
	protected static final String TAG = "MangoPlugin";
	/**
	 * Null until setGameData is called, and every role getter checks this before reading it.
	 */
	private MangoGameData gameData;
	/**
	 * One instance is overwritten on each successful login and passed to MangoSdk each time.
	 */
	private UserInfo userInfo = new UserInfo();
	/**
	 * Set in onResume, and cleared in onStop only if the stopping Activity is this one.
	 */
	private Activity currentActivity;
	private boolean isInit = false;
	private boolean isLogin = false;
	private boolean isLandscape = false;
	/**
	 * Stored through toValidString and read back by getPayCallbackUrl.
	 */
	private String payCallbackUrl = "";

	/**
	 * 仅供SDK内部调用，不要手动调用此方法。
	 */
	void setPayCallbackUrl(String url) {
		payCallbackUrl = MangoUtil.toValidString(url);
	}

	/**
	 * 仅供SDK内部调用，不要手动调用此方法。
	 */
	void setGameData(MangoGameData gameData) {
		this.gameData = gameData;
	}

	/**
	 * 仅供SDK内部调用，不要手动调用此方法。
	 */
	void setIsInit(boolean value) {
		this.isInit = value;
	}
	
	/**
	 * 仅供SDK内部调用，不要手动调用此方法。
	 */
	void setIsLogin(boolean value) {
		this.isLogin = value;
	}

	/**
	 * 读取横屏配置（meta-data "landscape" 为1时为横屏）。<br>
	 * SDK内部会调用此方法，不要手动调用此方法。
	 */
	protected void onNewInstance(Application application) {
		isLandscape = MangoUtil.getIntMetaData(application, "landscape") == 1;
	}

	/**
	 * Application被创建/启动（子包), 由{@linkplain MGApplication}调用
	 */
	protected void onApplicationCreate(Application application) {
	}

	/**
	 * 显示浮标。
	 */
	protected void showFloatView() {
	}

	/**
	 * 隐藏浮标。
	 */
	protected void hideFloatView() {
	}

	/**
	 * SDK内部会调用此方法，不要手动调用此方法。
	 */
	protected void onCreate(Activity activity) {
	}

	/**
	 * SDK内部会调用此方法，不要手动调用此方法。
	 */
	protected void onDestroy(Activity activity) {
	}

	/**
	 * SDK内部会调用此方法，不要手动调用此方法。
	 */
	protected void onStop(Activity activity) {
		// The comparison keeps a newer Activity in place. If A resumes, then B resumes, then A
		// stops, currentActivity stays B.
		if (currentActivity != null && currentActivity == activity) {
			currentActivity = null;
		}
	}

	/**
	 * SDK内部会调用此方法，不要手动调用此方法。
	 */
	protected void onResume(Activity activity) {
		currentActivity = activity;
	}

	/**
	 * SDK内部会调用此方法，不要手动调用此方法。
	 */
	protected void onPause(Activity activity) {
	}

	/**
	 * SDK内部会调用此方法，不要手动调用此方法。
	 */
	protected void onStart(Activity activity) {
	}

	/**
	 * SDK内部会调用此方法，不要手动调用此方法。
	 */
	protected void onRestart(Activity activity) {
	}

	/**
	 * SDK内部会调用此方法，不要手动调用此方法。
	 */
	protected void onNewIntent(Activity activity, Intent intent) {
	}

	/**
	 * SDK内部会调用此方法，不要手动调用此方法。
	 */
	protected void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	/**
	 * SDK内部会调用此方法，不要手动调用此方法。
	 */
	protected void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
	}

	/**
	 * SDK内部会调用此方法，不要手动调用此方法。
	 */
	protected void onConfigurationChanged(Activity activity, Configuration newConfig){
	}

	/**
	 * SDK内部会调用此方法，不要手动调用此方法。
	 */
	protected void goToBBS(Activity activity) {
	}

	protected void onSplashFinish() {
		MangoSdk.getInstance().onSplashFinish();
	}

	protected void onPluginInitSucceed() {
		// The flag is set before MangoSdk is notified, so isInit() already returns true inside the
		// SDK's success handling.
		isInit = true;
		MangoSdk.getInstance().onInitSucceed();
	}

	protected void onPluginInitFailed(String error) {
		// A failure leaves isInit unchanged.
		MangoSdk.getInstance().onInitFailed(MangoUtil.toValidString(error));
	}

	protected void onPluginLoginSucceed(Activity activity, String token, String openId, String userName, String exInfo) {
		// The login flag and the user fields are updated before MangoSdk.onLoginSucceed, and the
		// float view is shown only after it returns.
		isLogin = true;
		userInfo.setToken(MangoUtil.toValidString(token));
		userInfo.setOpenId(MangoUtil.toValidString(openId));
		userInfo.setUserName(MangoUtil.toValidString(userName));
		userInfo.setExInfo(MangoUtil.toValidString(exInfo));
		// A null Activity falls back to currentActivity, which is itself null when no tracked
		// Activity is resumed.
		MangoSdk.getInstance().onLoginSucceed((activity == null ? currentActivity : activity), userInfo);
		showFloatView();
	}

	protected void onPluginLoginFailed(Activity activity, String error) {
		MangoSdk.getInstance().onLoginFailed((activity == null ? currentActivity : activity), MangoUtil.toValidString(error));
	}

	protected void onPluginLogout(Activity activity) {
		// The flag is cleared before MangoSdk is notified, and the float view is hidden
		// afterwards.
		isLogin = false;
		MangoSdk.getInstance().onLogout((activity == null ? currentActivity : activity));
		hideFloatView();
	}

	protected void onPluginPaySucceed() {
		MangoSdk.getInstance().onPaySucceed();
	}

	protected void onPluginPayFailed(String error) {
		MangoSdk.getInstance().onPayFailed(MangoUtil.toValidString(error));
	}

	protected void onGameExit() {
		MangoSdk.getInstance().onGameExit();
	}

	protected void onChannelExit() {
		MangoSdk.getInstance().onChannelExit();
	}

	protected void debugLog(String value) {
		MangoSdk.getInstance().debugLog(TAG, value);
	}

	protected abstract boolean onGetParams(JSONObject params);

	protected abstract void init(Activity activity);

	protected abstract void splash(Activity activity);

	protected abstract void login(Activity activity);

	protected abstract void pay(Activity activity, MGPayParams payParams);

	protected abstract void submitData(Activity activity, MangoGameData gameData);

	protected abstract void logout(Activity activity);

	protected abstract void exit(Activity activity);
	
	protected abstract void releaseResource(Activity activity);

	protected String getPayCallbackUrl() {
		return payCallbackUrl;
	}

	protected String getRoleId() {
		// When no game data is set, this and the other role getters return "" for strings and 0
		// for numbers. Strings read from the game data pass through toValidString.
		return gameData == null ? "" : MangoUtil.toValidString(gameData.getRoleId());
	}

	protected String getRoleName() {
		return gameData == null ? "" : MangoUtil.toValidString(gameData.getRoleName());
	}

	protected int getRoleLevel() {
		return gameData == null ? 0 : gameData.getRoleLevel();
	}

	protected int getZoneId() {
		return gameData == null ? 0 : gameData.getZoneId();
	}

	protected String getZoneName() {
		return gameData == null ? "" : MangoUtil.toValidString(gameData.getZoneName());
	}

	protected int getBalance() {
		return gameData == null ? 0 : gameData.getBalance();
	}

	protected int getVipLevel() {
		return gameData == null ? 0 : gameData.getVipLevel();
	}

	protected String getPartyName() {
		return gameData == null ? "" : MangoUtil.toValidString(gameData.getPartyName());
	}

	protected long getRoleCreateTime() {
		return gameData == null ? 0 : gameData.getRoleCreateTime();
	}

	protected long getRoleLevelChangeTime() {
		return gameData == null ? 0 : gameData.getRoleLevelChangeTime();
	}

	protected boolean isLandscape() {
		return isLandscape;
	}

	protected String getPackageId() {
		return MangoSdk.getInstance().getPackageId();
	}

	protected boolean isInit() {
		return isInit;
	}

	protected boolean isLogin() {
		return isLogin;
	}

	protected Activity getCurrentActivity() {
		return currentActivity;
	}

	/**
	 * 金额单位转换：分转元。
	 */
	protected float fenToYuan(int fen) {
		// The float divisor avoids integer division. For example, 150 gives 1.5f, whereas 150 /
		// 100 in ints would give 1.
		return fen / 100.0F;
	}

	protected String fenToYuanString(int fen) {
		double yuan = fen;
		// The pattern always prints two decimals and at least one integer digit. For example, 5
		// gives "0.05", 100 gives "1.00" and 12345 gives "123.45".
		DecimalFormat decimalFormat = new DecimalFormat("######0.00");
		return decimalFormat.format(yuan/100);
	}
}
