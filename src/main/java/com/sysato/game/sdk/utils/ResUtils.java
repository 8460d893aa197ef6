package com.sysato.game.sdk.utils;

import android.content.Context;

import com.sysato.game.sdk.common.ResUtils2;

/**
 * Texts of the SDK that its views show.
 */
public class ResUtils {
	/**
	 * The label that marks an ad as an ad.
	 */
	public static String STR_AD_TYPE_DESC(Context context) {
		// Looked up by name, so the host app must contain a string resource named ad_type_desc.
		return ResUtils2.getString(context, "ad_type_desc");
	}
}
