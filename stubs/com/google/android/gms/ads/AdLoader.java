/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): loads one native ad, an app
 * install ad when that format is asked for, else a content ad, with placeholder assets.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public final class AdLoader {
    private final Builder mBuilder;

    private AdLoader(Builder builder) {
        mBuilder = builder;
    }

    public void loadAd(AdRequest request) {
        final Builder b = mBuilder;
        request.send(b.mAdUnitId, b.mAdListener, new Runnable() {
            @Override
            public void run() {
                // When both listeners are set, this stub always gives an app install ad, unlike
                // the Mobile Ads SDK, where the ad that is served decides which of the two formats
                // arrives.
                if (b.mInstallListener != null) {
                    b.mInstallListener.onAppInstallAdLoaded(new NativeAppInstallAd(b.mAdUnitId));
                } else if (b.mContentListener != null) {
                    b.mContentListener.onContentAdLoaded(new NativeContentAd(b.mAdUnitId));
                }
            }
        });
    }

    public static final class Builder {
        final String mAdUnitId;
        NativeAppInstallAd.OnAppInstallAdLoadedListener mInstallListener;
        NativeContentAd.OnContentAdLoadedListener mContentListener;
        AdListener mAdListener;

        public Builder(Context context, String adUnitId) {
            mAdUnitId = adUnitId;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            mInstallListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            mContentListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            mAdListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
