/*
 * Adapts the Google Mobile Ads listener to the app's AdListener, tagging each event with the
 * vendor id given at construction: load, failure, open and close become received, failed, show and
 * dismiss.
 */
package com.bravovio.ad.vendors;

import com.google.android.gms.ads.AdListener;

public class AdMobListener extends AdListener {

	private com.bravovio.ad.AdListener mListener;
	private int mVendor;

	public AdMobListener(com.bravovio.ad.AdListener listener, int vendor) {
		super();
		mListener = listener;
		mVendor = vendor;
	}

	@Override
	public void onAdClosed() {
		if (mListener != null)
			mListener.onAdDismiss(mVendor);
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		if (mListener != null)
			mListener.onReceiveAdFailed(mVendor, errorCode);
	}

	/**
	 * Leaving the application is not reported to the app listener.
	 */
	@Override
	public void onAdLeftApplication() {
	}

	@Override
	public void onAdLoaded() {
		if (mListener != null)
			mListener.onReceiveAd(mVendor);
	}

	@Override
	public void onAdOpened() {
		if (mListener != null)
			mListener.onAdShow(mVendor);
	}

}
