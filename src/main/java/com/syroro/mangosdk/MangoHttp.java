/*
 * Posts a UTF-8 plain-text body from a new background thread and hands the response body back on
 * the main looper. The response is null on any failure or non-200 status. postPlainText builds the
 * main-thread Handler and starts the thread; post does the blocking HTTP work; customData is
 * passed to the callback untouched.
 */
package com.syroro.mangosdk;

import android.os.Handler;
import android.os.Looper;

import com.syroro.mangosdk.callback.HttpCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求
 */
public class MangoHttp {
	/**
	 * Used for both the connect and the read timeout, in milliseconds: 10 * 1000 gives 10 s each.
	 */
	private static final int TIMEOUT = 10 * 1000;

	/**
	 * 在后台线程以POST发送纯文本，在主线程回调响应内容；请求失败时回调null。
	 */
	public static void postPlainText(final String url, final String content, final Object customData,
			final HttpCallback callback) {
		// Bound to the main looper, so the callback runs on the main thread whichever thread calls
		// postPlainText.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = post(url, content);
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onResponse(result, customData);
					}
				});
			}
		}).start();
	}

	private static String post(String url, String content) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			// A null content is sent as an empty body.
			out.write(MangoUtil.toValidString(content).getBytes("utf-8"));
			out.close();
			// Any status other than 200, including other 2xx codes, is logged and yields null.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				MangoSdk.getInstance().debugLog("MangoHttp", url + " HTTP " + connection.getResponseCode());
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length;
			// Reads in 1 KB chunks until end of stream, then decodes the whole body at once, so a
			// multi-byte UTF-8 character split across chunks still decodes correctly.
			while ((length = in.read(buffer)) != -1) {
				body.write(buffer, 0, length);
			}
			in.close();
			return body.toString("utf-8");
		} catch (Exception e) {
			// Timeouts, bad URLs and I/O errors all end here as a null result.
			MangoSdk.getInstance().debugLog("MangoHttp", url + " " + e);
			return null;
		} finally {
			// Runs on the success, error and non-200 paths alike.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
