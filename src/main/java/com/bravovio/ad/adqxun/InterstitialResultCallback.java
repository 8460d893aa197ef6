package com.bravovio.ad.adqxun;

import android.os.Bundle;
import android.text.TextUtils;

import com.bravovio.ad.AdConfigure;
import com.bravovio.ad.modules.ApiInterstitialResult;
import com.bravovio.web.RequestCallback;

/**
 * Applies the interstitial API reply to its view. A usable reply is stored and its image load
 * begun; otherwise the listener gets onReceiveAdFailed with code 0.
 */
class InterstitialResultCallback implements RequestCallback {
    InterstitialResultCallback(InterstitialView owner) {
        this.owner = owner;
    }

    @Override
    public void onResult( //
            int responseCode, //
            Bundle data, //
            Object result //
    ) {
        boolean succeed = false;

        // Null, or a result of another type, is treated as failure.
        if (result instanceof ApiInterstitialResult) {
            ApiInterstitialResult ir = (ApiInterstitialResult) result;
            if ("success".equals(ir.status) && !TextUtils.isEmpty(ir.imageUrl)) {
                // Stored before loadImage, which reads owner.result. Measuring, clicks and show
                // tracking use it later.
                owner.result = ir;
                owner.loadImage();

                if (owner.listener != null) {
                    owner.listener.onReceiveAd(AdConfigure.AD_VENDOR_1KXUN);
                }

                succeed = true;
            }
        }

        if (!succeed) {
            if (owner.listener != null) {
                owner.listener.onReceiveAdFailed(AdConfigure.AD_VENDOR_1KXUN, 0);
            }
        }
    }

    final InterstitialView owner;
}
