/*
 * Routes every game call to one channel plugin chosen at start-up and returns the plugin's results
 * to the game through the callbacks stored here. InitPlugin must run first: it creates the plugin
 * class named in the application's meta-data by reflection and passes it all meta-data as JSON.
 * Each request such as init, login, pay or exit saves its callback or custom data in a field. The
 * plugin later calls the package-private result methods, which read those fields. A newer request
 * overwrites the stored value, so only the latest caller hears the result.
 */
package com.syroro.mangosdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.syroro.mangosdk.callback.ExitCallback;
import com.syroro.mangosdk.callback.InitCallback;
import com.syroro.mangosdk.callback.PayCallback;
import com.syroro.mangosdk.callback.SplashCallback;
import com.syroro.mangosdk.callback.UserListener;

import org.json.JSONObject;

/**
 * 芒果SDK入口，游戏通过此类调用渠道插件，插件的结果经此类回调给游戏。
 */
public class MangoSdk {
	private static final String TAG = "MangoSdk";
	/**
	 * Created on the first getInstance call and reused for every later call.
	 */
	private static MangoSdk instance;

	private Application application;
	/**
	 * Set only by InitPlugin; every delegating method assumes it is already set.
	 */
	private MangoPlugin plugin;
	private InitCallback initCallback;
	private UserListener userListener;
	/**
	 * Kept from the latest login or logout call and handed back unchanged in the matching
	 * UserListener callback.
	 */
	private Object loginCustomData;
	private Object logoutCustomData;
	private PayCallback payCallback;
	private ExitCallback exitCallback;
	private SplashCallback splashCallback;

	public static MangoSdk getInstance() {
		if (instance == null) {
			instance = new MangoSdk();
		}
		return instance;
	}

	/**
	 * 创建meta-data "mangoPlugin" 指定的渠道插件，并把全部meta-data作为参数交给插件。由{@linkplain MGApplication}调用。
	 */
	public void InitPlugin(Application application) {
		this.application = application;
		try {
			String pluginName = MangoUtil.getStringMetaData(application, "mangoPlugin");
			// Any exception in this block is only logged, so a missing or wrong class name leaves
			// plugin at its previous value.
			plugin = (MangoPlugin) Class.forName(pluginName).newInstance();
			plugin.onNewInstance(application);

			JSONObject params = new JSONObject();
			Bundle metaData = MangoUtil.getMetaData(application);
			// Copies every meta-data entry, with its Bundle value type, into the JSON given to
			// onGetParams.
			for (String key : metaData.keySet()) {
				params.put(key, metaData.get(key));
			}
			debugLog(TAG, pluginName + " onGetParams: " + plugin.onGetParams(params));
		} catch (Exception e) {
			Log.e(TAG, "InitPlugin failed", e);
		}
	}

	public void onApplicationCreate(Application application) {
		plugin.onApplicationCreate(application);
	}

	public void init(Activity activity, InitCallback callback) {
		initCallback = callback;
		plugin.init(activity);
	}

	public void splash(Activity activity, SplashCallback callback) {
		splashCallback = callback;
		plugin.splash(activity);
	}

	public void setUserListener(Activity activity, UserListener listener) {
		userListener = listener;
	}

	/**
	 * @param customData 自定义数据，在登录回调中原样返回
	 */
	public void login(Activity activity, Object customData) {
		// Stored before the plugin runs, so a plugin that answers synchronously already finds the
		// data.
		loginCustomData = customData;
		plugin.login(activity);
	}

	/**
	 * @param customData 自定义数据，在注销回调中原样返回
	 */
	public void logout(Activity activity, Object customData) {
		logoutCustomData = customData;
		plugin.logout(activity);
	}

	/**
	 * 参数不完整时直接回调支付失败，错误信息为{@linkplain MGPayParams#checkVaild()}的结果
	 */
	public void pay(Activity activity, MGPayParams params, PayCallback callback) {
		// Stored first because a validation failure below reports through this callback.
		payCallback = callback;
		String error = params.checkVaild();
		// A non-empty message from checkVaild goes straight to the game, and the plugin is never
		// called.
		if (!TextUtils.isEmpty(error)) {
			onPayFailed(error);
			return;
		}
		// The notify URL is handed over before pay, so the plugin already has it while the payment
		// runs.
		plugin.setPayCallbackUrl(params.getNotifyUrl());
		plugin.pay(activity, params);
	}

	public void submitData(Activity activity, MangoGameData gameData) {
		// The plugin is given the data to keep, and is then asked to submit it.
		plugin.setGameData(gameData);
		plugin.submitData(activity, gameData);
	}

	public void exit(Activity activity, ExitCallback callback) {
		exitCallback = callback;
		plugin.exit(activity);
	}

	public void releaseResource(Activity activity) {
		plugin.releaseResource(activity);
	}

	public void goToBBS(Activity activity) {
		plugin.goToBBS(activity);
	}

	// ---------------生命周期----------------
	public void onCreate(Activity activity) {
		plugin.onCreate(activity);
	}

	public void onStart(Activity activity) {
		plugin.onStart(activity);
	}

	public void onRestart(Activity activity) {
		plugin.onRestart(activity);
	}

	public void onResume(Activity activity) {
		plugin.onResume(activity);
	}

	public void onPause(Activity activity) {
		plugin.onPause(activity);
	}

	public void onStop(Activity activity) {
		plugin.onStop(activity);
	}

	public void onDestroy(Activity activity) {
		plugin.onDestroy(activity);
	}

	public void onNewIntent(Activity activity, Intent intent) {
		plugin.onNewIntent(activity, intent);
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		plugin.onActivityResult(activity, requestCode, resultCode, data);
	}

	// ---------------配置----------------
	public int getChannelId() {
		// Read from meta-data on every call; an absent entry gives 0.
		return MangoUtil.getIntMetaData(application, "channelId");
	}

	public String getPackageId() {
		return MangoUtil.getStringMetaData(application, "packageId");
	}

	public boolean isJustPay() {
		// Only the integer 1 counts as on; any other value, or no entry, gives false.
		return MangoUtil.getIntMetaData(application, "justPay") == 1;
	}

	public boolean isScaleSplashImage() {
		return MangoUtil.getIntMetaData(application, "scaleSplashImage") == 1;
	}

	public boolean isLandscape() {
		return plugin.isLandscape();
	}

	public void debugLog(String tag, String value) {
		// A null message is logged as an empty string.
		Log.d(tag, MangoUtil.toValidString(value));
	}

	// ---------------插件结果，由MangoPlugin调用----------------
	void onInitSucceed() {
		// Each result method forwards to the callback saved by its matching request; with no
		// earlier request that field is still null.
		initCallback.onInitSucceed();
	}

	void onInitFailed(String error) {
		initCallback.onInitFailed(error);
	}

	void onLoginSucceed(Activity activity, UserInfo userInfo) {
		// Stamps packageId and appId from meta-data onto the plugin's user before the game sees
		// it.
		userInfo.setPackageId(getPackageId());
		userInfo.setAppId(MangoUtil.getIntMetaData(application, "appId"));
		userListener.onLoginSucceed(userInfo, loginCustomData);
	}

	void onLoginFailed(Activity activity, String error) {
		userListener.onLoginFailed(error, loginCustomData);
	}

	void onLogout(Activity activity) {
		userListener.onLogout(logoutCustomData);
	}

	void onPaySucceed() {
		payCallback.onPaySucceed();
	}

	void onPayFailed(String error) {
		payCallback.onPayFailed(error);
	}

	void onGameExit() {
		exitCallback.onGameExit();
	}

	void onChannelExit() {
		exitCallback.onChannelExit();
	}

	void onSplashFinish() {
		splashCallback.onSplashFinish();
	}
}
