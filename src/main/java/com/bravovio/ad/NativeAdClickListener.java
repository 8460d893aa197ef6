/*
 * Click handler that NativeAdAdapter.getView attaches to the ad layout when clickUrl is set. It
 * opens the URL with ACTION_VIEW in a new task and records a click.
 */
package com.bravovio.ad;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

class NativeAdClickListener implements View.OnClickListener {
    final NativeAdAdapter adapter;

    NativeAdClickListener(NativeAdAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Rechecked at click time, since release() may have cleared nativeInfo after the listener
        // was attached.
        if (this.adapter.nativeInfo != null && !TextUtils.isEmpty(this.adapter.nativeInfo.clickUrl)) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.adapter.nativeInfo.clickUrl));
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                // When no activity handles the intent, the exception is swallowed and the click is
                // still recorded below.
                this.adapter.activity.startActivity(browserIntent);
            } catch (ActivityNotFoundException e) {
            }
            AdDataUtils.recordClick(this.adapter.tcadKey, AdConfigure.getVendorName(AdConfigure.AD_VENDOR_INMOBI), AdConfigure.AD_TYPE_NATIVE, this.adapter.statTag);
        }
    }
}
