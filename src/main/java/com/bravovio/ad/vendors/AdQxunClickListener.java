/*
 * Handles clicks on a bound native ad: it reports the click for the ad id, then either opens an
 * "out"-prefixed url through an ACTION_VIEW intent or passes any other url to the listener's
 * onAdAction.
 */
package com.bravovio.ad.vendors;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.bravovio.ad.AdDataUtils;

class AdQxunClickListener implements View.OnClickListener {

    final AdQxun owner;

    AdQxunClickListener(AdQxun aq) {
        owner = aq;
    }

    @Override
    public void onClick(View v) {
        if (owner.mNativeAdsData != null) {
            String clickUrl = owner.mNativeAdsData.clickUrl;
            // The click is tracked before the url is checked, so a click with a null url is still
            // reported.
            AdDataUtils.reportClickTrack(owner.mLastActivity, Integer.toString(
                    owner.mNativeAdsData.id));
            // "out" prefix: open the rest of the url in an external viewer; no url opens nothing
            if (clickUrl != null && clickUrl.startsWith("out")) {
                // Drops the three-character prefix, so "outabc" opens "abc".
                Uri uri = Uri.parse(clickUrl.substring(3));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                owner.mLastActivity.startActivity(intent);
            } else if (clickUrl != null) {
                if (owner.mListener != null) {
                    owner.mListener.onAdAction(Uri.parse(clickUrl).toString());
                }
            }
        }
    }
}
