/*
 * Base class for per-vendor factories. AdConfigure.getAdGenerator supplies one for a vendor item,
 * and createAdView builds that vendor's BaseAd wrapper; onPrepare does nothing and isReady returns
 * true unless overridden.
 */
package com.bravovio.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

public abstract class AdGenerator {

    public abstract BaseAd createAdView(int type, String key, Bundle bundle, Activity activity, ViewGroup viewGroup, AdListener adListener);

    public void onPrepare(Context context, int type, String key) {
    }

    public boolean isReady(Context context, int type, String key) {
        return true;
    }
}
