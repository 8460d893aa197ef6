package com.bravovio.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Banner ad host (type 1); shows the banner of a vendor picked by weight from the site of its key
 * and picks another vendor when one fails.
 */
public class AdBannerView extends AdAbsView {

    private boolean mIsAttached;
    private Runnable mLoadAdView = new Runnable() {
        @Override
        public void run() {
            loadAdView();
        }
    };
    /**
     * Drops the failed ad, then picks another vendor if still attached to an activity.
     */
    private Runnable mReceiveAdFailed = new Runnable() {
        @Override
        public void run() {
            release();
            if (mLastActivity != null) {
                initViewWrapper();
                loadAdView();
            }
        }
    };

    public AdBannerView(Context context) {
        this(context, null);
    }

    public AdBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    final void initViewWrapper() {
        this.mLastAdVendor = AdConfigure.getRandomVendor(this.mTcadKey, AdConfigure.AD_TYPE_BANNER, this.mFailedVendors);
        // With no vendor left to pick, mAdViewWrapper keeps its previous value.
        if (this.mLastAdVendor != null) {
            this.mAdViewWrapper = AdConfigure.getAdGenerator(this.mLastAdVendor).createAdView(AdConfigure.AD_TYPE_BANNER, this.mLastAdVendor.key, null, this.mLastActivity, this, this);
        }
    }

    /**
     * Does nothing until an activity, a wrapper and window attachment are all present; attachment
     * later retries through onAttachedToWindow.
     */
    final void loadAdView() {
        if (this.mLastActivity != null && this.mAdViewWrapper != null && this.mIsAttached) {
            removeAllViews();
            if (this.mAdViewWrapper.getAdView() != null) {
                View v = this.mAdViewWrapper.getAdView();
                ViewGroup.LayoutParams lp = v.getLayoutParams();
                FrameLayout.LayoutParams layoutParams = !(lp instanceof FrameLayout.LayoutParams) ? new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT) : (FrameLayout.LayoutParams) lp;
                layoutParams.gravity = Gravity.CENTER;
                addView(v, layoutParams);
            }
        }
    }

    @Override
    protected int getAdViewType() {
        return AdConfigure.AD_TYPE_BANNER;
    }

    public void loadAd() {
        initViewWrapper();
        post(this.mLoadAdView);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.mIsAttached = true;
        loadAdView();
    }

    @Override
    protected void onDetachedFromWindow() {
        release();
        this.mLastActivity = null;
        this.mIsAttached = false;
        super.onDetachedFromWindow();
    }

    @Override
    public void onReceiveAdFailed(int vendor, int reason) {
        super.onReceiveAdFailed(vendor, reason);
        addFailedVendor(this.mLastAdVendor);
        post(this.mReceiveAdFailed);
    }
}
