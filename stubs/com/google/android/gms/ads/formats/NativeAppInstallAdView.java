/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): the view of an app install ad.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;

public class NativeAppInstallAdView extends NativeAdView {
    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    public void setNativeAd(NativeAppInstallAd ad) {
        mNativeAd = ad;
    }
}
