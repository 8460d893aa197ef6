/*
 * Always builds an AdQxun for any style, passing the args bundle through; a style AdQxun does not
 * handle gives an ad with no view rather than null.
 */
package com.bravovio.ad.vendors;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.bravovio.ad.AdGenerator;
import com.bravovio.ad.AdListener;
import com.bravovio.ad.BaseAd;

final class AdQxunGenerator extends AdGenerator {

    @Override
    public BaseAd createAdView(int style, String key, Bundle args,
            Activity activity, ViewGroup parent, AdListener listener) {
        return new AdQxun(style, key, args, activity, listener);
    }

}
