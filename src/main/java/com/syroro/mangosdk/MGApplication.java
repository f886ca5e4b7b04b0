/*
 * An Application subclass that hands itself to the MangoSdk singleton twice. InitPlugin runs in
 * attachBaseContext, before any Activity exists, and onApplicationCreate runs in onCreate.
 */
package com.syroro.mangosdk;

import android.app.Application;
import android.content.Context;
import android.util.Log;

/**
 * 芒果SDK自定义Application类，需要在AndroidManifest.xml的application节点中添加此类。
 * 如：<code>android:name="com.syroro.mangosdk.MGApplication"</code>。
 */
public class MGApplication extends Application {
	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		Log.i("MangoSdk", "MGApplication attachBaseContext");
		// super.attachBaseContext runs first, so the Application already has its base context when
		// MangoSdk receives it.
		MangoSdk.getInstance().InitPlugin(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("MangoSdk", "MGApplication onCreate");
		MangoSdk.getInstance().onApplicationCreate(this);
	}
}
