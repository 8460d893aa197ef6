/*
 * Receives a reloaded native ad, copies its fields onto the owning AdQxun, then tells the listener
 * whether it worked. Success needs an ApiNativeAdsResult with non-null data; errCode and headers
 * are not read, and failure is always reported with code 0.
 */
package com.bravovio.ad.vendors;

import android.os.Bundle;

import com.bravovio.ad.NativeAdInfo;
import com.bravovio.ad.modules.ApiNativeAdsResult;
import com.bravovio.ad.modules.ApiNativeAdsResult$Data;
import com.bravovio.web.RequestCallback;

class AdQxunExtendedCallback implements RequestCallback {

    final AdQxun owner;

    AdQxunExtendedCallback(AdQxun aq) {
        owner = aq;
    }

    @Override
    public void onResult(int errCode, Bundle headers, Object result) {
        boolean ok;
        if (result instanceof ApiNativeAdsResult) {
            ApiNativeAdsResult$Data data = ((ApiNativeAdsResult)result).data;
            if (data != null) {
                ok = true;
                // A fresh NativeAdInfo replaces the old one only on success, so a failed reload
                // keeps the previous ad info and data.
                owner.mAdNativeInfo = new NativeAdInfo();
                // The field pairs are set here: image goes to adDesc, score to aspectRatio,
                // isBrand to hasImageSize and isAd to showTitle; showTitle is set only by this
                // callback, not by the one used at construction.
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
                owner.mAdNativeInfo.showTitle = data.isAd;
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
                owner.mListener.onReceiveAdFailed(owner.mVendor, 0);
            }
        }
    }
}
