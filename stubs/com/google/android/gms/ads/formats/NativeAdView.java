/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): the frame that holds a
 * native ad's views and knows which view shows which asset.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public abstract class NativeAdView extends FrameLayout {
    View mHeadlineView;
    View mImageView;
    View mBodyView;
    View mCallToActionView;
    NativeAd mNativeAd;

    NativeAdView(Context context) {
        super(context);
    }

    public void setHeadlineView(View view) {
        mHeadlineView = view;
    }

    public void setImageView(View view) {
        mImageView = view;
    }

    public void setBodyView(View view) {
        mBodyView = view;
    }

    public void setCallToActionView(View view) {
        mCallToActionView = view;
    }
}
