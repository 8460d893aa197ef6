package com.bravovio.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The one preference store of the SDKs. The calls without a Context use the application context
 * handed over by AdDataUtils.init.
 */
public class PreferenceUtils {
	private static final String PREFS_NAME = "bravovio_prefs";

	@SuppressLint("StaticFieldLeak")
	private static Context appContext;

	public static void init(Context context) {
		appContext = context.getApplicationContext();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}

	public static int getInt(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public static void putInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).apply();
	}

	public static String getString(String key, String defValue) {
		return getString(appContext, key, defValue);
	}

	public static void putString(String key, String value) {
		putString(appContext, key, value);
	}

	public static int getInt(String key, int defValue) {
		return getInt(appContext, key, defValue);
	}

	public static void putInt(String key, int value) {
		putInt(appContext, key, value);
	}
}
