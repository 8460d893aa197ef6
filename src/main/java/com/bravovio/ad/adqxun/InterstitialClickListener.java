package com.bravovio.ad.adqxun;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.bravovio.ad.AdConfigure;
import com.bravovio.ad.AdTrackReporter;

/**
 * Handles taps on the interstitial image by carrying out the ad's action and reporting the click.
 */
class InterstitialClickListener implements View.OnClickListener {
    InterstitialClickListener(InterstitialView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // With no reply yet or no action, the tap does nothing, not even click tracking.
        if (owner.result == null || owner.result.action == null) {
            return;
        }

        if (owner.result.action.startsWith("outhttp")) {
            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
            String url = owner.result.action.substring(3);
            viewIntent.setData(Uri.parse(url));
            viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                owner.getContext().startActivity(viewIntent);
            } catch (Exception e) {
            }
        } else if (owner.listener != null) {
            owner.listener.onAdAction(owner.result.action);
        }

        // onAdClick and click tracking run for both kinds of action, after the action has been
        // handled.
        if (owner.listener != null) {
            owner.listener.onAdClick(AdConfigure.AD_VENDOR_1KXUN);
        }

        AdTrackReporter.reportOther(owner.result.clickTracking);
    }

    final InterstitialView owner;
}
