/*
 * Image-load listener for an InterstitialView. On success it plays the cached file as a GIF in the
 * target view and marks the holder ready, and on failure it reports the ad as not received.
 */
package com.bravovio.ad.adqxun;

import android.graphics.Bitmap;

import com.bravovio.ad.AdConfigure;
import com.bravovio.image.ImageCache;
import com.bravovio.image.ImageLoadListener;
import com.bravovio.widget.gif.GifImageView;

class SplashGifCallback implements ImageLoadListener {

	final InterstitialView holder;

	SplashGifCallback(InterstitialView holder) {
		this.holder = holder;
	}

	@Override
	public void onLoadFailed(Object target, int code) {
		// A failed load is reported as a failure to receive the ad, with reason 0.
		if (holder.listener != null) {
			holder.listener.onReceiveAdFailed(AdConfigure.AD_VENDOR_1KXUN, 0);
		}
	}

	@Override
	public void onLoadSuccess(Object target, Bitmap bitmap) {
		// A null bitmap leaves ready unchanged and reports nothing.
		if (bitmap != null) {
			GifImageView view = (GifImageView) target;
			// The GIF is read from the cache path of the holder's result URL. The bitmap only
			// serves as the success check.
			view.setGif(ImageCache.getCachePath(holder.result.imageUrl));
			view.play();
			holder.ready = true;
		}
	}
}
