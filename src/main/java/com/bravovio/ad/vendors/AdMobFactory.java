/*
 * Maps an ad style to an AdMob ad: banner, interstitial and native styles get one built from the
 * style, key, activity and listener, and every other style yields null, which callers must check;
 * the args bundle and parent view are not used.
 */
package com.bravovio.ad.vendors;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.bravovio.ad.AdConfigure;
import com.bravovio.ad.AdGenerator;
import com.bravovio.ad.AdListener;
import com.bravovio.ad.BaseAd;

class AdMobFactory extends AdGenerator {

    @Override
    public BaseAd createAdView(int style, String key, Bundle args,
            Activity activity, ViewGroup parent, AdListener listener) {
        BaseAd ad;
        if (style == AdConfigure.AD_TYPE_BANNER || style == AdConfigure.AD_TYPE_INTERSTITIAL || style == AdConfigure.AD_TYPE_NATIVE) {
            ad = new AdMob(style, key, activity, listener);
        } else {
            ad = null;
        }
        return ad;
    }

}
