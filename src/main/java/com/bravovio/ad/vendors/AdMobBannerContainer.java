/*
 * Wraps one ad view and fits it to the display: onMeasure caps the ad at the screen width and
 * sizes the container to the parent's width and the ad's height, and onLayout then centres the ad
 * in that width, reading fields that only the measure pass fills.
 */
package com.bravovio.ad.vendors;

import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

class AdMobBannerContainer extends ViewGroup {
    /**
     * Display width in pixels, read by the first instance created and shared by all later ones.
     */
    static int screenWidth;
    AdView adView;

    int height;
    int measuredWidth;

    int width;

    public AdMobBannerContainer(Context ctx, AdView view) {
        super(ctx);
        if (AdMobBannerContainer.screenWidth == 0) {
            AdMobBannerContainer.screenWidth = getResources().getDisplayMetrics().widthPixels;
        }
        adView = view;
        addView(view);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // center the ad horizontally, cropping what exceeds the container width
        int offset = (measuredWidth - width) / 2;
        // With width 320 and an ad measured at 360, offset is 20 and the ad spans -20 to 340.
        adView.layout(-offset, 0, width + offset, height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        adView.measure(MeasureSpec.makeMeasureSpec(AdMobBannerContainer.screenWidth,
                MeasureSpec.AT_MOST), heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        measuredWidth = adView.getMeasuredWidth();
        height = adView.getMeasuredHeight();
        setMeasuredDimension(width, height);
    }
}
