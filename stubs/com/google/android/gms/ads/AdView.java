/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): a banner view that shows a
 * plain coloured placeholder of its ad size once loaded.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {
    private String mAdUnitId;
    private AdSize mAdSize;
    private AdListener mAdListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void loadAd(AdRequest request) {
        // If the size or id is unset, the real AdView throws here; this stub does not.
        request.send(mAdUnitId, mAdListener, new Runnable() {
            @Override
            public void run() {
                float density = getResources().getDisplayMetrics().density;
                removeAllViews();
                addView(AdRequest.placeholder(getContext()), new LayoutParams(
                        (int) (mAdSize.width * density), (int) (mAdSize.height * density)));
                if (mAdListener != null) mAdListener.onAdLoaded();
            }
        });
    }
}
