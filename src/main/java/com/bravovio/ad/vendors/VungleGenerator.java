package com.bravovio.ad.vendors;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.bravovio.ad.AdGenerator;
import com.bravovio.ad.AdListener;
import com.bravovio.ad.BaseAd;

class VungleGenerator extends AdGenerator {

    @Override
    public BaseAd createAdView(int style, String key, Bundle args,
            Activity activity, ViewGroup parent, AdListener listener) {
        BaseAd bd;
        switch (style) {
            case 3:
                // Only style 3 is supported. Others return null, which callers must handle.
                bd = new Vungle(key, activity, listener);
                break;
            default:
                bd = null;
                break;
        }
        return bd;
    }

}
