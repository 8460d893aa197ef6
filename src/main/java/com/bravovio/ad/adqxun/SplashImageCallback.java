/*
 * Completes the display of one splash item once its image loads: it sets the image, starts
 * playback and records the show.
 */
package com.bravovio.ad.adqxun;

import android.graphics.Bitmap;

import com.bravovio.ad.AdConfigure;
import com.bravovio.ad.AdTrackReporter;
import com.bravovio.ad.modules.ApiSplashesResult$TCApiSplashesResultItem;
import com.bravovio.image.ImageCache;
import com.bravovio.image.ImageLoadListener;
import com.bravovio.widget.gif.GifImageView;

class SplashImageCallback implements ImageLoadListener {

	final SplashAdView owner;
	final ApiSplashesResult$TCApiSplashesResultItem item;
	
	SplashImageCallback(SplashAdView owner, ApiSplashesResult$TCApiSplashesResultItem item) {
		this.owner = owner;
		this.item = item;
	}

	/**
	 * A failed load reports nothing. Because the next item was already scheduled, the sequence
	 * continues without this image.
	 */
	@Override
	public void onLoadFailed(Object target, int code) {
		
	}

	@Override
	public void onLoadSuccess(Object target, Bitmap bitmap) {
		if(bitmap != null) {
			GifImageView view = (GifImageView) target;
			// The view is given both the cache path for the item's URL and the decoded bitmap.
			view.setImage(ImageCache.getCachePath(item.imageUrl), bitmap);
			view.play();
			// Only the first item's image fires onAdShow and the show tracking, once per sequence,
			// even when it loads after the next item has started.
			if(item == owner.items[0]) {
				if(owner.adListener != null) {
					owner.adListener.onAdShow(AdConfigure.AD_VENDOR_1KXUN);
				}
				
				AdTrackReporter.reportOther(item.showTracking);
			}
			// Every loaded item, first or not, is saved through AdQxunUtils and reported as shown,
			// using its id as a string.
			AdQxunUtils.saveSplashItem(item.id);
			AdTrackReporter.reportShow(owner.getContext(), Integer.toString(item.id));
		}
	}
}
