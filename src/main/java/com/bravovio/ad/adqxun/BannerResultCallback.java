/*
 * Turns the banner API reply into one of two outcomes: a page load in the banner's WebView plus
 * onReceiveAd, or onReceiveAdFailed with code 0.
 */
package com.bravovio.ad.adqxun;

import android.os.Bundle;
import android.text.TextUtils;

import com.bravovio.ad.AdConfigure;
import com.bravovio.ad.modules.ApiBannerResult;
import com.bravovio.web.RequestCallback;

class BannerResultCallback implements RequestCallback {

    BannerResultCallback(BannerView banner) {
        this.banner = banner;
    }

    @Override
    public void onResult( //
            int responseCode, //
            Bundle data, //
            Object result //
    ) {
        boolean succeed = false;

        // Anything that is not an ApiBannerResult, null included, counts as failure; responseCode
        // and data are not consulted.
        if (result instanceof ApiBannerResult) {
            ApiBannerResult br = (ApiBannerResult) result;
            // Needs both a "success" status and a non-empty url. The banner stays hidden until its
            // page sends ready-to-show to BannerWebViewClient.
            if ("success".equals(br.status) && !TextUtils.isEmpty(br.url)) {
                banner.webView.loadUrl(br.url);
                if (banner.listener != null) {
                    banner.listener.onReceiveAd(AdConfigure.AD_VENDOR_1KXUN);
                }
                succeed = true;
            }
        }

        if (!succeed) {
            if (banner.listener != null) {
                banner.listener.onReceiveAdFailed(AdConfigure.AD_VENDOR_1KXUN, 0);
            }
        }
    }

    final BannerView banner;
}
