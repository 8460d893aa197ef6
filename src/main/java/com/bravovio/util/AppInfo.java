package com.bravovio.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * Facts about the device and the host app, filled by init. aid and accessToken are set by the
 * host app and stay null until then.
 */
public class AppInfo {
	public static String udid;
	public static String androidId;
	public static String channel;
	public static String packageName;
	public static String appVersion;
	public static String carrier;
	public static String resolution;
	public static String aid;
	public static String accessToken;

	public static void init(Context context) {
		androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		udid = MD5Utils.getStringMD5(context.getPackageName() + androidId);
		packageName = context.getPackageName();
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageInfo(packageName, 0);
			appVersion = info.versionName;
			android.os.Bundle meta = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
			channel = meta != null ? meta.getString("CHANNEL") : null;
		} catch (PackageManager.NameNotFoundException e) {
			appVersion = null;
		}
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		carrier = tm != null ? tm.getNetworkOperatorName() : null;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		resolution = dm.widthPixels + "x" + dm.heightPixels;
	}
}
