/*
 * Base for vendor ad objects. The default methods report nothing available and do nothing, so a
 * subclass overrides only what its vendor supports. The listener given at construction gets
 * onAdDismiss from close until release clears it.
 */
package com.bravovio.ad;

import android.os.Bundle;
import android.view.View;

public abstract class BaseAd {
	public final int mVendor;

	protected View mAdView;

	public AdListener mListener;



	protected BaseAd(int vendor,AdListener listener) {
		mVendor = vendor;
		mListener = listener;
	}


	/**
	 * The bundle helpers return the default, or null for strings, when the extras are null, so
	 * subclasses can accept a null Bundle.
	 */
	protected static boolean getBundleBoolean(Bundle extra, String key, boolean defaultValue) {
		return (null != extra) ? extra.getBoolean(key, defaultValue) : defaultValue;
	}

	protected static int getBundleInt(Bundle extra, String key, int defaultValue) {
		return (null != extra) ? extra.getInt(key, defaultValue) : defaultValue;
	}

	protected static String getBundleString(Bundle extra, String key) {
		return (null != extra) ? extra.getString(key) : null;
	}


	public boolean isAvailable() {
		return false;
	}

	public boolean show() {
		return false;
	}

	public void reload(Bundle extra) {
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void skip() {
	}

	public void click() {
	}

	/**
	 * After release this call notifies no one.
	 */
	public void close() {
		if(mListener!=null){
			mListener.onAdDismiss(mVendor);
		}
	}

	public final View getAdView() {
		return mAdView;
	}

	public void release() {
		mListener = null;
	}

	public void parseAdNativeView(NativeViewHolder holder) {
	}

	public NativeAdInfo getAdNativeInfo() {
		return null;
	}

}
