/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): a native content ad.
 */
package com.google.android.gms.ads.formats;

public class NativeContentAd extends NativeAd {
    public NativeContentAd(String adUnitId) {
        super(adUnitId);
    }

    public Image getLogo() {
        return mImage;
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
