/*
 * Base for ad views: subclasses put a vendor ad object in mAdViewWrapper, and this class forwards
 * click, close, availability and lifecycle calls to it, each a no-op while it is null. As the
 * AdListener of that ad, it relays every callback to an optional outer listener. For clicks, shows
 * and receive results it also logs through AdDataUtils, tagged with the ad key, vendor name, the
 * subclass's getAdViewType and the position. Show and successful-receive records are written at
 * most once per view, while clicks and failures are written every time.
 */
package com.bravovio.ad;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bravovio.ad.modules.ApiSitesResult$TCApiSitesResultVendorConfigItem;

import java.util.ArrayList;

public abstract class AdAbsView extends FrameLayout implements AdListener {

    private AdListener mListener;
    private String mPosition;
    protected String mTcadKey;
    /**
     * Set by the first onAdShow or onReceiveAd and never cleared, not even by release, so a reused
     * view logs no further shows or receipts.
     */
    private boolean mHasShowed = false;
    private boolean mHasReceived = false;

    /**
     * Names of vendors that failed for this view; stays null until addFailedVendor gets a non-null
     * item.
     */
    protected ArrayList<String> mFailedVendors;
    protected BaseAd mAdViewWrapper;
    protected ApiSitesResult$TCApiSitesResultVendorConfigItem mLastAdVendor;
    /**
     * Only set when the view is built with an Activity context; stays null for any other context,
     * such as an application context.
     */
    protected Activity mLastActivity;

    public AdAbsView(Context context) {
        this(context, null);
    }

    public AdAbsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdAbsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (context instanceof Activity) {
            mLastActivity = (Activity) context;
        }
    }

    protected void addFailedVendor(ApiSitesResult$TCApiSitesResultVendorConfigItem vendor) {
        if (vendor != null) {
            if (mFailedVendors == null) {
                mFailedVendors = new ArrayList<String>();
            }

            // Duplicates are kept, so the same vendor added twice appears twice.
            mFailedVendors.add(vendor.vendor);
        }
    }

    public void click() {
        if (mAdViewWrapper != null) {
            mAdViewWrapper.click();
        }
    }

    public void close() {
        if (mAdViewWrapper != null) {
            mAdViewWrapper.close();
        }
    }

    protected abstract int getAdViewType();

    public boolean isAvailable() {
        return mAdViewWrapper != null && mAdViewWrapper.isAvailable();
    }

    @Override
    public void onAdAction(String vendor) {
        if (mListener != null) {
            mListener.onAdAction(vendor);
        }
    }

    @Override
    public void onAdClick(int vendor) {
        if (mListener != null) {
            mListener.onAdClick(vendor);
        }

        // Logged on every click; a vendor id outside AdConfigure's table yields a null vendor name
        // in the record.
        AdDataUtils.recordClick(mTcadKey, AdConfigure.getVendorName(vendor), getAdViewType(), mPosition);
    }

    @Override
    public void onAdDismiss(int vendor) {
        if (mListener != null) {
            mListener.onAdDismiss(vendor);
        }
    }

    @Override
    public void onAdShow(int vendor) {
        if (mListener != null) {
            mListener.onAdShow(vendor);
        }

        if (!mHasShowed) {
            mHasShowed = true;

            AdDataUtils.recordShow(mTcadKey, AdConfigure.getVendorName(vendor), getAdViewType(), mPosition);
        }
    }

    public void onPause() {
        if (mAdViewWrapper != null) {
            mAdViewWrapper.onPause();
        }
    }

    @Override
    public void onReceiveAd(int vendor) {
        if (mListener != null) {
            mListener.onReceiveAd(vendor);
        }

        if (!mHasReceived) {
            mHasReceived = true;

            AdDataUtils.recordRequest(mTcadKey, AdConfigure.getVendorName(vendor), getAdViewType(), mPosition, true);
        }
    }

    @Override
    public void onReceiveAdFailed(int vendor, int type) {
        if (mListener != null) {
            mListener.onReceiveAdFailed(vendor, type);
        }

        AdDataUtils.recordRequest(mTcadKey, AdConfigure.getVendorName(vendor), getAdViewType(), mPosition, false);
    }

    public void onResume() {
        if (mAdViewWrapper != null) {
            mAdViewWrapper.onResume();
        }
    }

    public void onStart() {
        if (mAdViewWrapper != null) {
            mAdViewWrapper.onStart();
        }
    }

    public void onStop() {
        if (mAdViewWrapper != null) {
            mAdViewWrapper.onStop();
        }
    }

    protected void release() {
        if (mAdViewWrapper != null) {
            // Nulling the wrapper after releasing makes isAvailable false and turns the forwarding
            // methods into no-ops until a subclass sets a new one.
            mAdViewWrapper.release();
            mAdViewWrapper = null;
        }

        mLastAdVendor = null;
    }

    public void setAdKey(String key) {
        mTcadKey = key;
    }

    public void setListener(AdListener listener) {
        mListener = listener;
    }

    public void setPosition(String position) {
        mPosition = position;
    }
}
