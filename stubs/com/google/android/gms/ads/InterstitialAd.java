/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): a full-screen ad shown once
 * per load, as a dialog holding a plain coloured placeholder.
 */
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public final class InterstitialAd {
    private final Context mContext;
    private String mAdUnitId;
    private AdListener mAdListener;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
        mContext = context;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void loadAd(AdRequest request) {
        // Without an ad unit id this stub reports onAdFailedToLoad, while the Mobile Ads SDK
        // throws IllegalStateException from loadAd instead.
        request.send(mAdUnitId, mAdListener, new Runnable() {
            @Override
            public void run() {
                mLoaded = true;
                if (mAdListener != null) mAdListener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded) return;
        mLoaded = false;
        Dialog dialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(AdRequest.placeholder(mContext));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (mAdListener != null) mAdListener.onAdClosed();
            }
        });
        dialog.show();
        if (mAdListener != null) mAdListener.onAdOpened();
    }
}
