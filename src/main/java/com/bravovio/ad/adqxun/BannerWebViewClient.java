package com.bravovio.ad.adqxun;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bravovio.ad.AdConfigure;

class BannerWebViewClient extends WebViewClient {
    BannerWebViewClient(BannerView banner) {
        this.banner = banner;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // The view becomes visible on every signal, but onAdShow fires only the first time.
        if (url.equals("tcad://ready-to-show")) {
            banner.setVisibility(View.VISIBLE);
            if (!banner.ready) {
                banner.ready = true;
                if (banner.listener != null) {
                    banner.listener.onAdShow(AdConfigure.AD_VENDOR_1KXUN);
                }
            }

        } else if (url.startsWith("tcad://clicked/")) {
            String action = url.substring("tcad://clicked/".length());
            if (action.startsWith("outhttp")) {
                Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                viewIntent.setData(Uri.parse(action.substring(3)));
                viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    // Failures such as no app being able to handle the link are caught and
                    // ignored.
                    banner.getContext().startActivity(viewIntent);
                } catch (Exception e) {
                }
            } else if (banner.listener != null) {
                banner.listener.onAdAction(action);
            }

        } else if (url.startsWith("tcad://no-ad-to-show")) {
            if (banner.listener != null) {
                banner.listener.onReceiveAdFailed(AdConfigure.AD_VENDOR_1KXUN, 0);
            }

        } else {
            // Returning false lets the WebView load the URL itself; the true below means the link
            // was consumed.
            return false;
        }

        return true;
    }

    final BannerView banner;
}
