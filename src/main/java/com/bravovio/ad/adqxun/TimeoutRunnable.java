/*
 * Runs when the splash request has not answered within the owner's wait. It clears the black
 * background and reports the ad as not received. Once the owner is marked timed out, a late result
 * only preloads images.
 */
package com.bravovio.ad.adqxun;

import android.graphics.Color;

import com.bravovio.ad.AdConfigure;

class TimeoutRunnable implements Runnable {

	final SplashAdView owner;
	
	TimeoutRunnable(SplashAdView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.setBackgroundColor(Color.TRANSPARENT);
		owner.timedOut = true;
		if (owner.adListener != null) {
			owner.adListener.onReceiveAdFailed(AdConfigure.AD_VENDOR_1KXUN, 0);
		}
	}
}
