/*
 * Takes the first native ad response for an AdQxun, copies the data onto its owner, and reports
 * onReceiveAd or onReceiveAdFailed. A result that is not an ApiNativeAdsResult, or one with null
 * data, counts as failure; errCode and headers are ignored.
 */
package com.bravovio.ad.vendors;

import android.os.Bundle;

import com.bravovio.ad.NativeAdInfo;
import com.bravovio.ad.modules.ApiNativeAdsResult;
import com.bravovio.ad.modules.ApiNativeAdsResult$Data;
import com.bravovio.web.RequestCallback;

class AdQxunNativeCallback implements RequestCallback {

    final AdQxun owner;

    AdQxunNativeCallback(AdQxun aq) {
        owner = aq;
    }

    @Override
    public void onResult(int errCode, Bundle headers, Object result) {
        boolean ok;
        if (result instanceof ApiNativeAdsResult) {
            ApiNativeAdsResult$Data data = ((ApiNativeAdsResult)result).data;
            if (data != null) {
                ok = true;
                // Same mapping as the reload callback, except that showTitle is not set here.
                owner.mAdNativeInfo = new NativeAdInfo();
                owner.mAdNativeInfo.sourceType = data.id;
                owner.mAdNativeInfo.adDesc = data.image;
                owner.mAdNativeInfo.adTitle = data.name;
                owner.mAdNativeInfo.adSubtitle = data.description;
                owner.mAdNativeInfo.aspectRatio = data.score;
                owner.mAdNativeInfo.clickUrl = data.clickUrl;
                owner.mAdNativeInfo.imageWidth = data.width;
                owner.mAdNativeInfo.imageHeight = data.height;
                owner.mAdNativeInfo.insertPosition = data.position;
                owner.mAdNativeInfo.hasImageSize = data.isBrand;
                // parseAdNativeView and the click handler check this field, not mAdNativeInfo,
                // before using the ad.
                owner.mNativeAdsData = data;
            } else {
                ok = false;
            }
        } else {
            ok = false;
        }
        if (ok) {
            if (owner.mListener != null) {
                owner.mListener.onReceiveAd(owner.mVendor);
            }
        } else {
            if (owner.mListener != null) {
                // The failure code is always 0, whatever errCode was.
                owner.mListener.onReceiveAdFailed(owner.mVendor, 0);
            }
        }
    }
}
