/*
 * Adapts the Vungle SDK to BaseAd for interstitial ads. All instances share one VunglePub: the
 * first sets it up and, if no ad is playable yet, starts a timeout that reports failure, while the
 * SDK's onAdPlayableChanged reports success and cancels it. SDK events arrive through this
 * object's EventListener methods and become AdListener calls; pause, resume and release are
 * forwarded to the shared SDK.
 */
package com.bravovio.ad.vendors;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bravovio.ad.AdConfigure;
import com.bravovio.ad.AdListener;
import com.bravovio.ad.BaseAd;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

public class Vungle extends BaseAd implements EventListener {

    /**
     * Shared by all instances and never reset, so init runs only for the first instance.
     */
    private static VunglePub sVunglePub;

    private static final int INIT_TIMEOUT = 3000;

    /**
     * Main-looper handler, so the timeout callback runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private Runnable mTimeout = new VungleTimeoutTask(this);

    static {
        AdConfigure.register(AdConfigure.getVendorName(AdConfigure.AD_VENDOR_VUNGLE), new VungleGenerator());
    }

    Vungle(String key, Activity activity, AdListener listener) {
        super(AdConfigure.AD_VENDOR_VUNGLE, listener);
        Log.e("ad_debug", "Vungle init");
        // Only the first instance initialises the SDK and, unless an ad is playable at once, waits
        // up to INIT_TIMEOUT ms. Later instances report the current playable state at once,
        // failing with code 0.
        if (sVunglePub == null) {
            sVunglePub = VunglePub.getInstance();
            sVunglePub.init(activity, key);
            if (!sVunglePub.isAdPlayable()) {
                mHandler.postDelayed(mTimeout, INIT_TIMEOUT);
            } else if (mListener != null) {
                mListener.onReceiveAd(mVendor);
            }
        } else if (sVunglePub.isAdPlayable()) {
            if (mListener != null) {
                mListener.onReceiveAd(mVendor);
            }
        } else {
            if (mListener != null) {
                mListener.onReceiveAdFailed(mVendor, 0);
            }
        }
        // Each new instance registers itself for SDK events.
        sVunglePub.setEventListeners(this);
    }

    @Override
    public boolean isAvailable() {
        return sVunglePub.isAdPlayable();
    }

    @Override
    public void onAdEnd(boolean completed, boolean isCTAClicked) {
        // A call-to-action tap is reported as a click before the dismissal.
        if (isCTAClicked && mListener != null) {
            mListener.onAdClick(mVendor);
        }
        if (mListener != null) {
            mListener.onAdDismiss(mVendor);
        }
    }

    @Override
    public void onAdPlayableChanged(boolean isPlayable) {
        if (isPlayable) {
            if (mListener != null) {
                mListener.onReceiveAd(mVendor);
            }
            // Cancels the pending timeout so a failure cannot follow this success.
            mHandler.removeCallbacks(mTimeout);
        }
    }

    @Override
    public void onAdStart() {
        if (mListener != null) {
            mListener.onAdShow(mVendor);
        }
    }

    @Override
    public void onAdUnavailable(String reason) {

    }

    @Override
    public void onPause() {
        // Pauses the SDK before the base class, and onResume below resumes it after, mirroring the
        // order.
        sVunglePub.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        sVunglePub.onResume();
    }

    @Override
    public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {

    }

    @Override
    public void release() {
        sVunglePub.clearEventListeners();
        super.release();
    }

    @Override
    public boolean show() {
        if (sVunglePub.isAdPlayable()) {
            // Playing an ad also cancels the timeout, so no late failure is reported.
            mHandler.removeCallbacks(mTimeout);
            sVunglePub.playAd();
            return true;
        } else {
            return false;
        }
    }
}
