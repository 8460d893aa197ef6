/*
 * Stand-in for the Mobvista SDK (an ad service, not rebuilt): loads a reward video for a unit once
 * the SDK is initialised and plays it as a dialog holding a plain coloured placeholder.
 */
package com.mobvista.msdk.out;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

public class MVRewardVideoHandler {
    private final Activity mActivity;
    private final String mUnitId;
    private RewardVideoListener mListener;
    private boolean mReady;

    public MVRewardVideoHandler(Activity activity, String unitId) {
        mActivity = activity;
        mUnitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        mListener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mReady = MobVistaSDKFactory.getMobVistaSDK().isInitialized() && !TextUtils.isEmpty(mUnitId);
                if (mListener == null) return;
                if (mReady) mListener.onVideoLoadSuccess();
                else mListener.onVideoLoadFail();
            }
        });
    }

    public boolean isReady() {
        return mReady;
    }

    public void show(final String rewardId) {
        if (!mReady) {
            if (mListener != null) mListener.onShowFail("no video loaded");
            return;
        }
        mReady = false;
        View video = new View(mActivity);
        video.setBackgroundColor(Color.rgb(255, 152, 0));
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onVideoAdClicked(mUnitId);
            }
        });
        Dialog dialog = new Dialog(mActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(video);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // This stub reports a complete view with amount 1 however soon the dialog is
                // dismissed, whereas the Mobvista SDK sets isCompleteView by whether the video was
                // watched to the end.
                if (mListener != null) mListener.onAdClose(true, rewardId, 1);
            }
        });
        dialog.show();
        if (mListener != null) mListener.onAdShow();
    }
}
