/*
 * Hosts one interstitial ad in a view that stays GONE until show() succeeds. Callers chain the
 * setters, then call loadAd. When forced, or when AdConfigure.checkInterval allows, loadAd picks a
 * vendor and builds its BaseAd wrapper in initViewWrapper, then posts loadAdView to add the
 * wrapper's view. loadAdView does nothing until an activity, a wrapper and window attachment are
 * all present, so onAttachedToWindow repeats it. In random-vendor mode a failed load adds the
 * vendor to the failed list and ReloadAdTask picks again; detaching releases the ad and clears the
 * activity.
 */
package com.bravovio.ad;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class AdInterstitialView extends AdAbsView {

    /**
     * Sent to the wrapper as EXTRA_AUTO_SHOW. Like the video id and close-button flag, it is read
     * only in initViewWrapper, so it must be set before loadAd.
     */
    private boolean mAutoShow = false;
    /**
     * When AdConfigure.getVendor resolves this to an index >= 0, that vendor is used every time
     * and failed loads are not retried.
     */
    private String mAdVendor;
    private boolean mCloseBtnEnable = true;
    /**
     * Lets loadAd skip the AdConfigure.checkInterval gate.
     */
    private boolean mForceShow;
    /**
     * True between attach and detach; loadAdView adds nothing while it is false.
     */
    private boolean mIsAttached;
    private Runnable mLoadAdView = new LoadAdViewTask(this);
    /**
     * Posted only from onReceiveAdFailed, in random-vendor mode.
     */
    private Runnable mReceiveAdFailed = new ReloadAdTask(this);
    private boolean mSupportLandscape = true;
    private boolean mSupportPortrait = true;
    private boolean mSupportPre = false;
    private boolean mSupportUnPre = true;
    /**
     * -1 is sent in the bundle when no video id has been set.
     */
    private int mVideoId = -1;

    public AdInterstitialView(Context context) {
        this(context, null);
    }

    public AdInterstitialView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Hidden until show() returns true.
        setVisibility(View.GONE);
    }

    /**
     * Sets mLastAdVendor, then builds the wrapper with this view as both parent and listener.
     * mLastActivity, mTcadKey, mFailedVendors, mLastAdVendor and mAdViewWrapper come from
     * AdAbsView. When no vendor is found, mAdViewWrapper keeps its previous value.
     */
    final void initViewWrapper() {
        int index = AdConfigure.getVendor(this.mAdVendor);
        if (index >= 0) {
            this.mLastAdVendor = AdConfigure.getVendorItem(this.mTcadKey, AdConfigure.AD_TYPE_INTERSTITIAL, index);
        } else {
            // Build the vendor filter from the supported orientations and pre-roll modes.
            int option = 0;
            // Both orientations or neither leave the orientation bits 0, so orientation is not
            // filtered.
            if (this.mSupportPortrait && !this.mSupportLandscape) {
                option = AdConfigure.OPTION_PORTRAIT_ONLY;
            } else if (!this.mSupportPortrait && this.mSupportLandscape) {
                option = AdConfigure.OPTION_LANDSCAPE_ONLY;
            }
            // E.g. portrait-only plus pre-only gives option 2|16 = 18.
            if (this.mSupportPre && !this.mSupportUnPre) {
                option |= AdConfigure.OPTION_INTER_PRE_ONLY;
            } else if (!this.mSupportPre && this.mSupportUnPre) {
                option |= AdConfigure.OPTION_INTER_UNPRE_ONLY;
            }
            this.mLastAdVendor = AdConfigure.getRandomVendor(this.mTcadKey, AdConfigure.AD_TYPE_INTERSTITIAL, this.mFailedVendors, option);
        }
        if (this.mLastAdVendor != null) {
            Bundle data = new Bundle();
            data.putInt(AdConfigure.EXTRA_VIDEO_ID, this.mVideoId);
            data.putBoolean(AdConfigure.EXTRA_AUTO_SHOW, this.mAutoShow);
            data.putBoolean(AdConfigure.EXTRA_CLOSE_BTN_ENABLE, this.mCloseBtnEnable);
            // The bundle carries the video id, auto-show and close-button settings chosen through
            // the setters.
            this.mAdViewWrapper = AdConfigure.getAdGenerator(this.mLastAdVendor).createAdView(AdConfigure.AD_TYPE_INTERSTITIAL, this.mLastAdVendor.key, data, this.mLastActivity, this, this);
        }
    }

    /**
     * Replaces any children with the wrapper's ad view. Repeated calls from loadAd,
     * onAttachedToWindow and ReloadAdTask therefore leave at most one child.
     */
    final void loadAdView() {
        if (this.mLastActivity != null && this.mAdViewWrapper != null && this.mIsAttached) {
            removeAllViews();
            if (this.mAdViewWrapper.getAdView() != null) {
                View v = this.mAdViewWrapper.getAdView();
                ViewGroup.LayoutParams lp = v.getLayoutParams();
                // Reuses the child's params only when they are already FrameLayout params;
                // otherwise wraps content; centred either way.
                FrameLayout.LayoutParams layoutParams = !(lp instanceof FrameLayout.LayoutParams) ? new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT) : (FrameLayout.LayoutParams) lp;
                layoutParams.gravity = Gravity.CENTER;
                addView(v, layoutParams);
            }
        }
    }

    @Override
    public void close() {
        if (this.mAdViewWrapper != null) {
            this.mAdViewWrapper.close();
        }
    }

    @Override
    protected int getAdViewType() {
        return AdConfigure.AD_TYPE_INTERSTITIAL;
    }

    public void loadAd() {
        // Without force, a new wrapper is built only when checkInterval returns true; otherwise
        // any existing wrapper is simply re-added.
        if (this.mForceShow || AdConfigure.checkInterval(this.mLastActivity, this.mTcadKey, AdConfigure.AD_TYPE_INTERSTITIAL)) {
            initViewWrapper();
        }
        // Posted rather than called directly, so the add runs from the view's message queue after
        // this call returns.
        post(this.mLoadAdView);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.mIsAttached = true;
        // Covers a loadAd that ran before attachment, when loadAdView found mIsAttached false and
        // added nothing.
        loadAdView();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The wrapper is released and the activity cleared here. A ReloadAdTask still pending then
        // skips reloading, and loadAdView adds nothing.
        release();
        this.mLastActivity = null;
        this.mIsAttached = false;
        super.onDetachedFromWindow();
    }

    @Override
    public void onReceiveAdFailed(int vendor, int reason) {
        super.onReceiveAdFailed(vendor, reason);
        // Recorded before the retry, so the next getRandomVendor call receives the failing vendor
        // in mFailedVendors. The vendor argument is not used here.
        addFailedVendor(this.mLastAdVendor);
        if (AdConfigure.getVendor(this.mAdVendor) < 0) {
            post(this.mReceiveAdFailed);
        }
    }

    @Override
    public boolean performClick() {
        // Forwards programmatic clicks to the wrapper's ad view when one exists; otherwise falls
        // back to this view's own click handling.
        if (this.mAdViewWrapper == null || this.mAdViewWrapper.mAdView == null) {
            return super.performClick();
        }
        return this.mAdViewWrapper.mAdView.performClick();
    }

    public AdInterstitialView setAdVendor(String vendor) {
        this.mAdVendor = vendor;
        return this;
    }

    public AdInterstitialView setAutoShow(boolean autoShow) {
        this.mAutoShow = autoShow;
        return this;
    }

    public AdInterstitialView setCloseBtnEnable(boolean enable) {
        this.mCloseBtnEnable = enable;
        return this;
    }

    public AdInterstitialView setForceShow(boolean forceShow) {
        this.mForceShow = forceShow;
        return this;
    }

    public AdInterstitialView setSupportLandscape(boolean support) {
        this.mSupportLandscape = support;
        return this;
    }

    public AdInterstitialView setSupportPortrait(boolean support) {
        this.mSupportPortrait = support;
        return this;
    }

    public AdInterstitialView setSupportPre(boolean support) {
        this.mSupportPre = support;
        return this;
    }

    public AdInterstitialView setSupportUnPre(boolean support) {
        this.mSupportUnPre = support;
        return this;
    }

    public AdInterstitialView setVideoId(int id) {
        this.mVideoId = id;
        return this;
    }

    /**
     * Succeeds only when the wrapper's own show() returns true. Only then does the view become
     * visible and setLastTime get called for this key and type.
     */
    public boolean show() {
        if (this.mAdViewWrapper == null || !this.mAdViewWrapper.show()) {
            return false;
        }
        setVisibility(View.VISIBLE);
        AdConfigure.setLastTime(this.mLastActivity, this.mTcadKey, AdConfigure.AD_TYPE_INTERSTITIAL);
        return true;
    }
}
