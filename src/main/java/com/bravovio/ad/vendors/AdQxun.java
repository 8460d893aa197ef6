/*
 * Wraps this vendor's banner, interstitial, splash and native ads behind BaseAd: the constructor
 * picks a view by style and stores it in mAdView, or for native style starts an asynchronous
 * request whose callback fills mNativeAdsData and mAdNativeInfo. click, show and isAvailable
 * dispatch on the runtime type of mAdView, while parseAdNativeView and reload work on the native
 * data. Initialising the class registers its generator with AdConfigure under this vendor's name.
 */
package com.bravovio.ad.vendors;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.bravovio.ad.AdConfigure;
import com.bravovio.ad.AdDataUtils;
import com.bravovio.ad.AdGenerator;
import com.bravovio.ad.AdListener;
import com.bravovio.ad.BaseAd;
import com.bravovio.ad.NativeAdInfo;
import com.bravovio.ad.NativeViewHolder;
import com.bravovio.ad.adqxun.BannerView;
import com.bravovio.ad.adqxun.InterstitialView;
import com.bravovio.ad.adqxun.SplashAdView;
import com.bravovio.ad.modules.ApiNativeAdsResult;
import com.bravovio.ad.modules.ApiNativeAdsResult$Data;
import com.bravovio.image.ImageLoader;

public class AdQxun extends BaseAd {

    /**
     * One generator shared by every instance and handed to AdConfigure when the class is
     * initialised.
     */
    private static final AdGenerator mAdGenerator;

    static {
        mAdGenerator = new AdQxunGenerator();
        // Runs after the generator is assigned above, so the registry receives a non-null
        // generator; swapping the two lines would register null.
        AdConfigure.register(AdConfigure.getVendorName(AdConfigure.AD_VENDOR_1KXUN), getAdGenerator());
    }

    private String mKey;
    /**
     * One listener per ad, reused on every holder passed to parseAdNativeView; it reads
     * mNativeAdsData at click time, so it follows reloads.
     */
    private View.OnClickListener mClickListener = new AdQxunClickListener(this);
    /**
     * Kept for native requests, reloads and the click handler, which starts activities from it.
     */
    Activity mLastActivity;
    ApiNativeAdsResult$Data mNativeAdsData;
    NativeAdInfo mAdNativeInfo;

    AdQxun(int style, String key, Bundle bundle, Activity activity, AdListener listener) {
        super(AdConfigure.AD_VENDOR_1KXUN, listener);
        mLastActivity = activity;
        mKey = key;
        if (style == AdConfigure.AD_TYPE_BANNER) {
            int videoId = getBundleInt(bundle, AdConfigure.EXTRA_VIDEO_ID, -1);
            BannerView adView = new BannerView(mLastActivity, mKey, videoId);
            adView.setAdListener(listener);
            mAdView = adView;
        } else if (style == AdConfigure.AD_TYPE_INTERSTITIAL) {
            int videoId = getBundleInt(bundle, AdConfigure.EXTRA_VIDEO_ID, -1);
            boolean closeBtnEnable = getBundleBoolean(bundle, AdConfigure.EXTRA_CLOSE_BTN_ENABLE, true);
            InterstitialView adView = new InterstitialView(mLastActivity, mKey, videoId);
            adView.setCloseBtnEnable(closeBtnEnable);
            adView.setAdListener(listener);
            mAdView = adView;
        } else if (style == AdConfigure.AD_TYPE_SPLASH) {
            boolean isVip = getBundleBoolean(bundle, AdConfigure.EXTRA_IS_VIP, false);
            SplashAdView adView = new SplashAdView(mLastActivity, mKey, isVip);
            adView.setAdListener(listener);
            mAdView = adView;
        } else if (style == AdConfigure.AD_TYPE_NATIVE) {
            String type = getBundleString(bundle, AdConfigure.EXTRA_TYPE);
            String order = getBundleString(bundle, AdConfigure.EXTRA_ORDER);
            String tag = getBundleString(bundle, AdConfigure.EXTRA_TAG);
            String area = getBundleString(bundle, AdConfigure.EXTRA_AREA);
            String year = getBundleString(bundle, AdConfigure.EXTRA_YEAR);
            // No view is set for native ads; the result arrives later through
            // AdQxunNativeCallback, which then tells the listener. A style matching no branch
            // leaves the ad with no view and no request.
            AdDataUtils.requestNativeAds(mLastActivity, mKey, type, order, tag, area, year, new AdQxunNativeCallback(this));
        }
    }

    public static AdGenerator getAdGenerator() {
        return mAdGenerator;
    }

    @Override
    public void click() {
        // Clicking an interstitial shows it rather than following a link; with no view, as for
        // native ads, nothing happens.
        if (mAdView instanceof BannerView) {
            ((BannerView)mAdView).click();
        } else if (mAdView instanceof InterstitialView) {
            ((InterstitialView)mAdView).show();
        } else if (mAdView instanceof SplashAdView) {
            ((SplashAdView)mAdView).clickImage();
        }
    }

    @Override
    public NativeAdInfo getAdNativeInfo() {
        return mAdNativeInfo;
    }

    @Override
    public boolean isAvailable() {
        // Only a ready interstitial counts as available; every other style reports false.
        return (mAdView instanceof InterstitialView) && ((InterstitialView)mAdView).isReady();
    }

    @Override
    public void parseAdNativeView(NativeViewHolder holder) {
        // Nothing is bound until native data has arrived, so a call before the callback does
        // nothing.
        if (holder != null && holder.contentView != null && mNativeAdsData != null) {
            holder.contentView.setOnClickListener(mClickListener);
            if (holder.imageView != null) {
                ImageLoader.loadImage(mNativeAdsData.image, holder.imageView, -1);
            }
        }
    }

    @Override
    public void reload(Bundle bundle) {
        String type = getBundleString(bundle, AdConfigure.EXTRA_TYPE);
        String order = getBundleString(bundle, AdConfigure.EXTRA_ORDER);
        String tag = getBundleString(bundle, AdConfigure.EXTRA_TAG);
        String area = getBundleString(bundle, AdConfigure.EXTRA_AREA);
        String year = getBundleString(bundle, AdConfigure.EXTRA_YEAR);
        // Uses AdQxunExtendedCallback, which also copies the showTitle flag, so a reload replaces
        // the data set at construction.
        AdDataUtils.requestNativeAds(mLastActivity, mKey, type, order, tag, area, year, new AdQxunExtendedCallback(this));
    }

    @Override
    public boolean show() {
        // Returns false for any non-interstitial ad or one not yet ready.
        if (mAdView instanceof InterstitialView && ((InterstitialView)mAdView).isReady()) {
            ((InterstitialView)mAdView).showIfReady();
            return true;
        }
        return false;
    }
}
