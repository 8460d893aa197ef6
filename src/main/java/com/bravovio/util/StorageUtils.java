package com.bravovio.util;

import android.content.Context;

import java.io.File;

/**
 * Cache folders of the app, each ending in '/'. The primary one is the internal cache; the
 * secondary one is the external cache when there is one.
 */
public class StorageUtils {
	public static String primaryCacheDir;
	public static String secondaryCacheDir;
	public static boolean usePrimaryCacheDir = true;

	public static void init(Context context) {
		primaryCacheDir = context.getCacheDir().getAbsolutePath() + "/";
		File external = context.getExternalCacheDir();
		secondaryCacheDir = external != null ? external.getAbsolutePath() + "/" : primaryCacheDir;
	}
}
