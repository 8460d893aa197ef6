/*
 * Creates a Vungle ad only for the interstitial style and returns null for every other style, so
 * callers must check; args and parent are ignored, and each call builds a new Vungle that shares
 * the one SDK object.
 */
package com.bravovio.ad.vendors;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.bravovio.ad.AdConfigure;
import com.bravovio.ad.AdGenerator;
import com.bravovio.ad.AdListener;
import com.bravovio.ad.BaseAd;

class VungleGenerator extends AdGenerator {

    @Override
    public BaseAd createAdView(int style, String key, Bundle args,
            Activity activity, ViewGroup parent, AdListener listener) {
        BaseAd ad;
        switch (style) {
            case AdConfigure.AD_TYPE_INTERSTITIAL:
                ad = new Vungle(key, activity, listener);
                break;
            default:
                ad = null;
                break;
        }
        return ad;
    }

}
