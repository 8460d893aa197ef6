package com.bravovio.ad.adqxun;

import android.os.Bundle;

import com.bravovio.ad.AdConfigure;
import com.bravovio.ad.modules.ApiSplashesResult;
import com.bravovio.ad.modules.ApiSplashesResult$TCApiSplashesResultItem;
import com.bravovio.image.ImageLoader;
import com.bravovio.web.RequestCallback;

/**
 * Receives the splash list for SplashAdView; it races the 2-second timeout.
 */
class SplashLoadCallback implements RequestCallback {

	final SplashAdView owner;
	
	SplashLoadCallback(SplashAdView owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(int code, Bundle values, Object data) {
		// Removed first, so the timeout can no longer fire once any answer has arrived.
		owner.handler.removeCallbacks(owner.timeoutRunnable);
		if(data instanceof ApiSplashesResult) {
			ApiSplashesResult result = (ApiSplashesResult) data;
			// The timeout already reported a failure, so the images are only cached for next time.
			if(owner.timedOut) {
				if(result.items != null) {
					for(ApiSplashesResult$TCApiSplashesResultItem item : result.items) {
						if(item != null) {
							ImageLoader.preload(item.imageUrl);
						}
					}
				}
				return;
			}
			if("success".equals(result.status)) {
				owner.items = result.items;
				owner.itemIndex = 0;
				owner.showNextItem();
				// The countdown starts once, here, and not for each item.
				owner.handler.post(owner.countdownRunnable);
				return;
			}
		}
		// Reached for a null result, a result of another type, or a non-success status; after the
		// timeout, which has already reported the failure, nothing more is reported.
		if(owner.adListener != null && !owner.timedOut) {
			owner.adListener.onReceiveAdFailed(AdConfigure.AD_VENDOR_1KXUN, 0);
		}
	}

}
