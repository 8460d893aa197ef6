package com.sysato.game.sdk.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Looks up the SDK's resources by name in the host app's package, where they are merged.
 */
public class ResUtils2 {
	public static int getId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static String getString(Context context, String name) {
		return context.getResources().getString(getId(context, name, "string"));
	}

	public static Bitmap getBitmap(Context context, String name) {
		return BitmapFactory.decodeResource(context.getResources(), getId(context, name, "drawable"));
	}
}
