/*
 * Called through MangoSdk once the plugin reports that the splash screen has finished.
 */
package com.syroro.mangosdk.callback;

/**
 * 闪屏结束回调
 */
public interface SplashCallback {
	void onSplashFinish();
}
