/*
 * Receives MangoHttp's response together with the caller's customData, passed through unchanged.
 */
package com.syroro.mangosdk.callback;

/**
 * 网络请求回调，在主线程调用；请求失败时result为null
 */
public interface HttpCallback {
	void onResponse(String result, Object customData);
}
