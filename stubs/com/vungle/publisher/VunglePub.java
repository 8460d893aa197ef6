/*
 * Stand-in for the Vungle publisher SDK (an ad service, not rebuilt): after init with an app id an
 * ad becomes playable; playing it shows a dialog holding a plain coloured placeholder, whose click
 * is the call to action.
 */
package com.vungle.publisher;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

public class VunglePub {
    private static final VunglePub INSTANCE = new VunglePub();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private EventListener[] mListeners = new EventListener[0];
    private Context mContext;
    private boolean mPlayable;
    private Dialog mDialog;
    private boolean mCtaClicked;

    public static VunglePub getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId) {
        mContext = context;
        mPlayable = false;
        // Any non-empty app id makes an ad playable here with no ad fetched, unlike the real SDK.
        if (!TextUtils.isEmpty(appId)) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mPlayable = true;
                    for (EventListener l : mListeners) l.onAdPlayableChanged(true);
                }
            });
        }
    }

    public boolean isAdPlayable() {
        return mPlayable;
    }

    public void setEventListeners(EventListener... listeners) {
        mListeners = listeners;
    }

    public void clearEventListeners() {
        mListeners = new EventListener[0];
    }

    public void playAd() {
        if (!mPlayable) {
            for (EventListener l : mListeners) l.onAdUnavailable("no ad playable");
            return;
        }
        mCtaClicked = false;
        View ad = new View(mContext);
        ad.setBackgroundColor(Color.rgb(0, 150, 136));
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCtaClicked = true;
            }
        });
        mDialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mDialog.setContentView(ad);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                mDialog = null;
                // This stub reports every dismissal as a successful view and never calls
                // onVideoView, unlike the Vungle SDK, where wasSuccessfulView depends on how much
                // of the video was watched.
                for (EventListener l : mListeners) l.onAdEnd(true, mCtaClicked);
            }
        });
        mDialog.show();
        for (EventListener l : mListeners) l.onAdStart();
    }

    /** Pauses a playing ad (hides it) while the host activity is paused. */
    public void onPause() {
        if (mDialog != null) mDialog.hide();
    }

    public void onResume() {
        if (mDialog != null) mDialog.show();
    }
}
