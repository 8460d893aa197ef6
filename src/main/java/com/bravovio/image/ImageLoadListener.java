package com.bravovio.image;

import android.graphics.Bitmap;

/**
 * Hears, on the main thread, how loading an image into a target view ended.
 */
public interface ImageLoadListener {
	void onLoadSuccess(Object target, Bitmap bitmap);

	void onLoadFailed(Object target, int code);
}
