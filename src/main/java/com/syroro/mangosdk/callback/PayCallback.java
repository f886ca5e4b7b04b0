/*
 * Reports a payment result, including validation errors MangoSdk raises before the plugin runs.
 */
package com.syroro.mangosdk.callback;

/**
 * 支付回调
 */
public interface PayCallback {
	void onPaySucceed();

	void onPayFailed(String error);
}
