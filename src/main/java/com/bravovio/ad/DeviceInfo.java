/*
 * Builds the device description sent with every ad request, both as a JSON string and as a
 * JSONObject, and caches each. Both getters first compare aid and accessToken with AppInfo and
 * clear both caches on any change. Every other value stays as first read until such a change. The
 * two forms are built separately: the string leaves out a null aid and an empty access_token or
 * mac, while putOpt leaves out only null values.
 */
package com.bravovio.ad;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bravovio.util.AppInfo;
import com.bravovio.util.DeviceUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {

	/**
	 * One invalidation clears both caches, whichever getter noticed the change.
	 */
	private static String cachedJson = null;
	private static String aid;
	private static String accessToken;
	private static JSONObject cachedJsonObject = null;

	public static String getDeviceInfoJson(Context context) {
		// True when exactly one side is null or both differ; for example, null to "a" or "a" to
		// "b" clears the caches.
		if ((aid == null && AppInfo.aid != null) || aid != null && !aid.equals(AppInfo.aid)) {
			aid = AppInfo.aid;
			cachedJson = null;
			cachedJsonObject = null;
		}
		if ((accessToken == null && AppInfo.accessToken != null) || accessToken != null && !accessToken.equals(AppInfo.accessToken)) {
			accessToken = AppInfo.accessToken;
			cachedJson = null;
			cachedJsonObject = null;
		}

		if (null != cachedJson) {
			return cachedJson;
		}

		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("\"udid\":");
		sb.append("\"");
		sb.append(AppInfo.udid);
		sb.append("\",");

		// aid appears only when set. The other core fields are always written; a null value
		// becomes the text null inside quotes.
		if (aid != null) {
			sb.append("\"aid\":");
			sb.append("\"");
			sb.append(aid);
			sb.append("\",");
		}

		sb.append("\"android_id\":");
		sb.append("\"");
		sb.append(AppInfo.androidId);
		sb.append("\",");
		sb.append("\"channel\":");
		sb.append("\"");
		sb.append(AppInfo.channel);
		sb.append("\",");
		sb.append("\"model\":");
		sb.append("\"");
		sb.append(Build.MODEL);
		sb.append("\",");
		sb.append("\"brand\":");
		sb.append("\"");
		sb.append(Build.BRAND);
		sb.append("\",");
		sb.append("\"os_version\":");
		sb.append("\"");
		sb.append(Build.VERSION.RELEASE);
		sb.append("\",");
		sb.append("\"package_name\":");
		sb.append("\"");
		sb.append(AppInfo.packageName);
		sb.append("\",");
		sb.append("\"app_version\":");
		sb.append("\"");
		sb.append(AppInfo.appVersion);
		sb.append("\",");
		sb.append("\"carrier\":");
		sb.append("\"");
		sb.append(AppInfo.carrier);
		sb.append("\",");
		sb.append("\"resolution\":");
		sb.append("\"");
		sb.append(AppInfo.resolution);
		sb.append("\",");
		sb.append("\"locale\":");
		// Country, then language, joined by an underscore; for example, US_en.
		sb.append("\"").append(Locale.getDefault().getCountry()).append('_').append(Locale.getDefault().getLanguage());
		sb.append("\",");
		sb.append("\"network\":");
		sb.append("\"");
		sb.append(DeviceUtils.getNetworkType(context));
		// No trailing comma here, so each optional field below starts with its own comma.
		sb.append("\"");

		//拼接access_token
		if (!TextUtils.isEmpty(accessToken)) {
			sb.append(",\"access_token\":\"");
			sb.append(accessToken);
			sb.append("\"");
		}

		//拼接mac地址
		String mac = DeviceUtils.getMacAddress(context);
		if (!TextUtils.isEmpty(mac)) {
			sb.append(",\"mac\":\"");
			sb.append(mac);
			sb.append("\"");
		}

		sb.append("}");
		cachedJson = sb.toString();
		return cachedJson;
	}

	public static JSONObject getDeviceInfoObject(Context context) {
		if ((aid == null && AppInfo.aid != null) || (aid != null && !aid.equals(AppInfo.aid))) {
			aid = AppInfo.aid;
			cachedJson = null;
			cachedJsonObject = null;
		}
		if ((accessToken == null && AppInfo.accessToken != null) || (accessToken != null && !accessToken.equals(AppInfo.accessToken))) {
			accessToken = AppInfo.accessToken;
			cachedJson = null;
			cachedJsonObject = null;
		}
		// Returns the shared instance, so a caller that changes it changes what later calls
		// return.
		if (null != cachedJsonObject) {
			return cachedJsonObject;
		}
		// putOpt skips null values, so fields such as aid, access_token or mac are left out when
		// unknown.
		cachedJsonObject = new JSONObject();
		try {
			cachedJsonObject.putOpt("udid", AppInfo.udid);
			cachedJsonObject.putOpt("aid", aid);
			cachedJsonObject.putOpt("android_id", AppInfo.androidId);
			cachedJsonObject.putOpt("channel", AppInfo.channel);
			cachedJsonObject.putOpt("model", Build.MODEL);
			cachedJsonObject.putOpt("brand", Build.BRAND);
			cachedJsonObject.putOpt("os_version", Build.VERSION.RELEASE);
			cachedJsonObject.putOpt("package_name", AppInfo.packageName);
			cachedJsonObject.putOpt("app_version", AppInfo.appVersion);
			cachedJsonObject.putOpt("carrier", AppInfo.carrier);
			cachedJsonObject.putOpt("resolution", AppInfo.resolution);
			cachedJsonObject.putOpt("locale", Locale.getDefault().getCountry() + "_" + Locale.getDefault().getLanguage());
			cachedJsonObject.putOpt("network", DeviceUtils.getNetworkType(context));
			cachedJsonObject.putOpt("access_token", accessToken);
			cachedJsonObject.putOpt("mac", DeviceUtils.getMacAddress(context));
		} catch (JSONException e) {
		}
		return cachedJsonObject;
	}
}
