package com.bravovio.ad.adqxun;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bravovio.ad.AdListener;

@SuppressLint("ViewConstructor")
public class BannerView extends ViewGroup {

    public BannerView(Context context, String key, int videoId) {
        super(context);

        final DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The shorter screen side caps the width, so in landscape the banner is no wider than in
        // portrait.
        maxWidth = Math.min(dm.widthPixels, dm.heightPixels);

        // Hidden and not ready until the page asks to be shown; the ready flag keeps onAdShow from
        // firing twice.
        ready = false;
        this.setVisibility(View.GONE);

        webView = new WebView(context);
        AdQxunUtils.configureWebView(context, webView);

        webView.setWebViewClient(new BannerWebViewClient(this));

        addView(webView);

        // Sent last, once the WebView and its client exist, so the callback has a WebView to load
        // into.
        AdQxunUtils.requestBanner(context, key, videoId, new BannerResultCallback(this));
    }

    public void click() {
        webView.performClick();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The WebView fills the whole view.
        webView.layout(0, 0, r - l, b - t);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (width > maxWidth) {
            width = maxWidth;
        }
        // Height is 0.15625 of the width, so a width of 640 pixels gives 100 pixels.
        int height = (int) (width * 0.15625f);

        webView.measure( //
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), //
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));

        this.setMeasuredDimension(width, height);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    private int maxWidth;
    WebView webView;
    AdListener listener;
    boolean ready;
}
