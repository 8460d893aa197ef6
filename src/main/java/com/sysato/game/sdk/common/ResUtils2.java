package com.sysato.game.sdk.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

/**
 * Looks up the SDK's resources by name in the host app's package, where they are merged.
 */
public class ResUtils2 {
	public static int getId(Context context, String name, String type) {
		// getIdentifier returns 0 when there is no resource of that name and type.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static String getString(Context context, String name) {
		return context.getResources().getString(getId(context, name, "string"));
	}

	public static Bitmap getBitmap(Context context, String name) {
		return BitmapFactory.decodeResource(context.getResources(), getId(context, name, "drawable"));
	}

	/**
	 * The drawable with the given alpha (0 to 255).
	 */
	public static Drawable getDrawable(Context context, String name, int alpha) {
		// mutate gives this drawable its own state, so setting the alpha does not change other
		// drawables of the same resource.
		Drawable drawable = context.getResources().getDrawable(getId(context, name, "drawable"), context.getTheme()).mutate();
		drawable.setAlpha(alpha);
		return drawable;
	}

	public static int generateViewId() {
		return View.generateViewId();
	}

	/**
	 * Whether the login offers Facebook: the host app's application meta-data
	 * FACEBOOK_ENABLED (true or false, false when absent).
	 */
	public static boolean isFacebookEnabled(Context context) {
		try {
			Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			// getBoolean gives false for a missing key, so an absent entry reads as disabled.
			return meta != null && meta.getBoolean("FACEBOOK_ENABLED");
		} catch (PackageManager.NameNotFoundException e) {
			// If the package's own info cannot be found, Facebook counts as disabled.
			return false;
		}
	}
}
