/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): the view of a content ad.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;

public class NativeContentAdView extends NativeAdView {
    public NativeContentAdView(Context context) {
        super(context);
    }

    public void setNativeAd(NativeContentAd ad) {
        mNativeAd = ad;
    }
}
