/*
 * Helpers for null strings and for reading the application's manifest meta-data. Both readers go
 * through getMetaData and fall back to 0 or an empty string when the Bundle or the key is missing.
 */
package com.syroro.mangosdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 工具类
 */
public class MangoUtil {
	/**
	 * null转为空字符串
	 */
	public static String toValidString(String value) {
		return value == null ? "" : value;
	}

	/**
	 * 读取AndroidManifest.xml中application的meta-data，没有时返回0
	 */
	public static int getIntMetaData(Context context, String name) {
		Bundle metaData = getMetaData(context);
		// Bundle.getInt also returns the default 0 when the entry is stored with a non-integer
		// type.
		return metaData == null ? 0 : metaData.getInt(name, 0);
	}

	/**
	 * 读取AndroidManifest.xml中application的meta-data，没有时返回""
	 */
	public static String getStringMetaData(Context context, String name) {
		Bundle metaData = getMetaData(context);
		// 纯数字的值会被存为整数，按原值转为字符串
		Object value = metaData == null ? null : metaData.get(name);
		// Any stored type is turned into text, so an integer entry of 1001 comes back as "1001".
		return value == null ? "" : value.toString();
	}

	static Bundle getMetaData(Context context) {
		try {
			// Returns null when the package is not found, and both readers treat that as having no
			// entries.
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}
