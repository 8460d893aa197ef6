/*
 * Builds an AdMobVista ad for the styles isSupported accepts, native and interstitial, and returns
 * null for any other; the args bundle and parent view are ignored.
 */
package com.bravovio.ad.vendors;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.bravovio.ad.AdConfigure;
import com.bravovio.ad.AdGenerator;
import com.bravovio.ad.AdListener;
import com.bravovio.ad.BaseAd;

class AdMobVistaFactory extends AdGenerator {

    @Override
    public BaseAd createAdView(int style, String key, Bundle args,
            Activity activity, ViewGroup parent, AdListener listener) {
        BaseAd ad;
        if (isSupported(style)) {
            ad = new AdMobVista(activity, key, listener, style);
        } else {
            ad = null;
        }
        return ad;
    }

    /**
     * Public, so a style can be checked before calling createAdView, which relies on this same
     * test.
     */
    public boolean isSupported(int style) {
        // Only styles 3 and 5 pass.
        return style == AdConfigure.AD_TYPE_NATIVE || style == AdConfigure.AD_TYPE_INTERSTITIAL;
    }
}
