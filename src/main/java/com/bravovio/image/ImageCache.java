package com.bravovio.image;

import com.bravovio.util.MD5Utils;
import com.bravovio.util.StorageUtils;

/**
 * Where a downloaded image is kept.
 */
public class ImageCache {
	public static String getCachePath(String url) {
		return StorageUtils.primaryCacheDir + "images/" + MD5Utils.getStringMD5(url);
	}
}
