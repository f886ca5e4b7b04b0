/*
 * Looks up resource ids by reflecting on the R class of the package given to setPkgName, so
 * setPkgName must run before any lookup.
 */
package com.syroro.mangosdk.plugins;

import android.util.Log;

/**
 * 按名字取应用包内的资源Id（读取该包的R类）
 */
public class ResUtils {
	private static String pkgName = "";

	public static void setPkgName(String name) {
		pkgName = name;
	}

	public static int getLayout(String name) {
		return getResId("layout", name);
	}

	public static int getId(String name) {
		return getResId("id", name);
	}

	private static int getResId(String type, String name) {
		try {
			// A missing class or field is logged and gives 0, so callers get 0 rather than an
			// exception.
			return Class.forName(pkgName + ".R$" + type).getField(name).getInt(null);
		} catch (Exception e) {
			Log.e("MangoPlugin", "resource not found: " + type + "/" + name, e);
			return 0;
		}
	}
}
