/*
 * Wraps the Google Mobile Ads SDK as one vendor behind BaseAd, choosing at construction a banner,
 * interstitial or native ad from the type and starting its load at once. Banner and interstitial
 * events reach the app's AdListener through an AdMobListener; native loads arrive in this class
 * through the two loaded callbacks, which keep the latest ad and fill a NativeAdInfo summary.
 * Later, parseAdNativeView binds the kept native ad into the caller's NativeViewHolder, wrapping
 * its layout in the SDK view type that matches the ad. show and isAvailable act only on the
 * interstitial.
 */
package com.bravovio.ad.vendors;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.bravovio.ad.AdConfigure;
import com.bravovio.ad.AdListener;
import com.bravovio.ad.BaseAd;
import com.bravovio.ad.NativeAdInfo;
import com.bravovio.ad.NativeViewHolder;

import java.util.List;

public class AdMob extends BaseAd implements NativeAppInstallAd.OnAppInstallAdLoadedListener,
		NativeContentAd.OnContentAdLoadedListener {

	private static final String TAG = AdMob.class.getName();

	/**
	 * Insert position used when a native key has no comma-separated position prefix.
	 */
	private static final int DEFAULT_NATIVE_POS = 3;

	private Activity mActivity;
	private InterstitialAd mInterstitialAd;

	private NativeAdInfo mNativeInfo;

	/**
	 * At most one of these is set at a time: each loaded callback sets its own and clears the
	 * other, which tells parseAdNativeView which view type to build.
	 */
	private NativeAppInstallAd mAppInstallAd;
	private NativeContentAd mContentAd;
	/**
	 * Native insert position parsed from the key and copied into each NativeAdInfo.
	 */
	private int mAdNativePos;

	static {
		// Runs when the class is first initialized, registering a factory under the AdMob vendor
		// name so this vendor can be created by name.
		AdConfigure.register(AdConfigure.getVendorName(AdConfigure.AD_VENDOR_ADMOB),
				new AdMobFactory());
	}

	/**
	 * Parses a decimal int and returns 0 for text that is not a number, so a key like top,unitA
	 * gives position 0 rather than failing.
	 */
	private static int getInt(String value) {
		int result = 0;
		try {
			result = Integer.parseInt(value);
		} catch (NumberFormatException e) {
		}
		return result;
	}

	/**
	 * Starts loading immediately; a type other than banner, interstitial or native builds nothing
	 * and leaves every ad field null.
	 */
	AdMob(int type, String key, Activity activity, AdListener listener) {
		// The vendor id passed here must match the id used when registering in the static block.
		super(AdConfigure.AD_VENDOR_ADMOB, listener);
		Log.e(TAG, "AdMob: type = " + type + " key = " + key);
		mActivity = activity;
		// One listener bridge serves all three ad types, reporting under this instance's vendor
		// id.
		AdMobListener adMobListener = new AdMobListener(listener, mVendor);
		if (type == AdConfigure.AD_TYPE_BANNER) {
			com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(
					mActivity);

			adView.setAdUnitId(key);
			adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
			adView.setAdListener(adMobListener);
			adView.loadAd(new AdRequest.Builder().build());
			// The SDK banner view is stored, inside a container, in the mAdView field inherited
			// from BaseAd.
			mAdView = new AdMobBannerContainer(activity, adView);
		} else if (type == AdConfigure.AD_TYPE_INTERSTITIAL) {
			mInterstitialAd = new InterstitialAd(activity);
			mInterstitialAd.setAdUnitId(key);
			mInterstitialAd.setAdListener(adMobListener);
			mInterstitialAd.loadAd(new AdRequest.Builder().build());
		} else if (type == AdConfigure.AD_TYPE_NATIVE) {
			// key is either "<unit id>" or "<insert position>,<unit id>"
			String[] parts = key.split(",");
			// With 5,unitA the position is 5 and the unit is unitA; parts after the second are
			// ignored.
			if (parts.length > 1) {
				key = parts[1];
				mAdNativePos = getInt(parts[0]);
			} else
				mAdNativePos = DEFAULT_NATIVE_POS;
			// One loader asks for both native kinds; whichever arrives calls onAppInstallAdLoaded
			// or onContentAdLoaded on this instance.
			AdLoader adLoader = new AdLoader.Builder(activity, key)
					.forAppInstallAd(this).forContentAd(this)
					.withAdListener(adMobListener).build();
			adLoader.loadAd(new AdRequest.Builder().build());
		}
	}

	/**
	 * Puts the headline in extraTextView and the body in titleView, shows the button with the
	 * call-to-action text, and sets the first image, if there is one, into imageView. setNativeAd
	 * runs last, after the asset views are registered and filled.
	 */
	private void populateAppInstallAdView(NativeViewHolder vh,
			NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
		adView.setHeadlineView(vh.extraTextView);
		adView.setImageView(vh.imageView);
		adView.setBodyView(vh.titleView);
		adView.setCallToActionView(vh.buttonView);

		vh.extraTextView.setText(nativeAppInstallAd.getHeadline());
		vh.titleView.setText(nativeAppInstallAd.getBody());
		vh.buttonView.setVisibility(View.VISIBLE);
		vh.buttonView.setText(nativeAppInstallAd.getCallToAction());

		List<NativeAd.Image> images = nativeAppInstallAd.getImages();
		if (images.size() > 0)
			vh.imageView.setImageDrawable(images.get(0).getDrawable());

		adView.setNativeAd(nativeAppInstallAd);
	}

	/**
	 * Same binding as populateAppInstallAdView, applied to a content ad and its view.
	 */
	private void populateContentAdView(NativeViewHolder vh,
			NativeContentAd nativeContentAd, NativeContentAdView contentAdView) {
		contentAdView.setHeadlineView(vh.extraTextView);
		contentAdView.setImageView(vh.imageView);
		contentAdView.setBodyView(vh.titleView);
		contentAdView.setCallToActionView(vh.buttonView);

		vh.extraTextView.setText(nativeContentAd.getHeadline());
		vh.titleView.setText(nativeContentAd.getBody());
		vh.buttonView.setVisibility(View.VISIBLE);
		vh.buttonView.setText(nativeContentAd.getCallToAction());

		List<NativeAd.Image> images = nativeContentAd.getImages();
		if (images.size() > 0)
			vh.imageView.setImageDrawable(images.get(0).getDrawable());

		contentAdView.setNativeAd(nativeContentAd);
	}

	@Override
	public NativeAdInfo getAdNativeInfo() {
		return mNativeInfo;
	}

	@Override
	public boolean isAvailable() {
		// Only an interstitial can be available; banner and native instances always return false.
		return mInterstitialAd != null && mInterstitialAd.isLoaded();
	}

	/**
	 * Replaces any earlier native ad and clears mContentAd so the next parseAdNativeView builds
	 * the install-ad view. adDesc carries the URI of the first image, or the icon URI when there
	 * are no images.
	 */
	@Override
	public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
		if (mListener != null)
			mListener.onReceiveAd(mVendor);
		mAppInstallAd = nativeAppInstallAd;
		mContentAd = null;
		mNativeInfo = new NativeAdInfo();
		mNativeInfo.insertPosition = mAdNativePos;
		mNativeInfo.adTitle = mAppInstallAd.getHeadline().toString();
		mNativeInfo.adSubtitle = mAppInstallAd.getBody().toString();
		List<com.google.android.gms.ads.formats.NativeAd.Image> images = mAppInstallAd
				.getImages();
		if (images.size() > 0)
			mNativeInfo.adDesc = images.get(0).getUri().toString();
		else
			mNativeInfo.adDesc = mAppInstallAd.getIcon().getUri().toString();
	}

	/**
	 * Mirror of onAppInstallAdLoaded for content ads, with the logo URI as the fallback for
	 * adDesc.
	 */
	@Override
	public void onContentAdLoaded(NativeContentAd nativeContentAd) {
		if (mListener != null)
			mListener.onReceiveAd(mVendor);
		mAppInstallAd = null;
		mContentAd = nativeContentAd;
		mNativeInfo = new NativeAdInfo();
		mNativeInfo.insertPosition = mAdNativePos;
		mNativeInfo.adTitle = mContentAd.getHeadline().toString();
		mNativeInfo.adSubtitle = mContentAd.getBody().toString();
		List<com.google.android.gms.ads.formats.NativeAd.Image> images = mContentAd
				.getImages();
		if (images.size() > 0)
			mNativeInfo.adDesc = images.get(0).getUri().toString();
		else
			mNativeInfo.adDesc = mContentAd.getLogo().getUri().toString();
	}

	/**
	 * Does nothing without a holder, a layout or a loaded native ad. If containerView is already
	 * the matching SDK view it is emptied and reused; otherwise a new one is built, nativeLayout
	 * is removed from the old container, whose tag is cleared, and the new view replaces
	 * containerView without being attached anywhere by this method. A non-null containerView of
	 * another type must be a ViewGroup for the cast.
	 */
	@Override
	public void parseAdNativeView(NativeViewHolder vh) {
		if (vh == null || vh.nativeLayout == null)
			return;
		if (mAppInstallAd != null) {
			NativeAppInstallAdView adView;
			if (vh.containerView != null
					&& vh.containerView instanceof NativeAppInstallAdView) {
				adView = (NativeAppInstallAdView) vh.containerView;
				adView.removeAllViews();
				adView.addView(vh.nativeLayout);
			} else {
				adView = new NativeAppInstallAdView(mActivity);
				if (vh.containerView != null)
					((ViewGroup) vh.containerView).removeView(vh.nativeLayout);
				adView.addView(vh.nativeLayout);
				if (vh.containerView != null)
					vh.containerView.setTag(null);
				vh.containerView = adView;
			}
			populateAppInstallAdView(vh, mAppInstallAd, adView);
		} else if (mContentAd != null) {
			NativeContentAdView adView;
			if (vh.containerView != null
					&& vh.containerView instanceof NativeContentAdView) {
				adView = (NativeContentAdView) vh.containerView;
				adView.removeAllViews();
				adView.addView(vh.nativeLayout);
			} else {
				adView = new NativeContentAdView(mActivity);
				if (vh.containerView != null)
					((ViewGroup) vh.containerView).removeView(vh.nativeLayout);
				adView.addView(vh.nativeLayout);
				if (vh.containerView != null)
					vh.containerView.setTag(null);
				vh.containerView = adView;
			}
			populateContentAdView(vh, mContentAd, adView);
		}
	}

	/**
	 * Returns true only when a loaded interstitial was shown; otherwise nothing happens.
	 */
	@Override
	public boolean show() {
		boolean showed = false;
		if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
			showed = true;
			mInterstitialAd.show();
		}
		return showed;
	}

}
