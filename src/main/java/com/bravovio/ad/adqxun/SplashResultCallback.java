/*
 * Wraps a splash request callback. On a successful result it first clears the stored splashes,
 * then either forwards the result to the delegate or, when there is no delegate, preloads each
 * item's image.
 */
package com.bravovio.ad.adqxun;

import android.os.Bundle;

import com.bravovio.ad.modules.ApiSplashesResult;
import com.bravovio.ad.modules.ApiSplashesResult$TCApiSplashesResultItem;
import com.bravovio.image.ImageLoader;
import com.bravovio.web.RequestCallback;

final class SplashResultCallback implements RequestCallback {
	
	final RequestCallback delegate;
	
	SplashResultCallback(RequestCallback delegate) {
		this.delegate = delegate;
	}

	@Override
	public void onResult(int code, Bundle values, Object data) {
		// Failed, non-success or other-type results are dropped silently, so the delegate only
		// ever sees successes.
		if (data instanceof ApiSplashesResult
				&& "success".equals(((ApiSplashesResult) data).status)) {
			// Clearing always happens before the delegate runs.
			AdQxunUtils.clearSplashes();
			if (delegate != null) {
				delegate.onResult(code, values, data);
			} else {
				ApiSplashesResult results = (ApiSplashesResult) data;
				if (results.items != null) {
					for (ApiSplashesResult$TCApiSplashesResultItem item : results.items) {
						if (item != null) {
							ImageLoader.preload(item.imageUrl);
						}
					}
				}
			}
		}
	}
}
