/*
 * Handles a tap on the splash image by acting on the current item's action, then reports the click
 * to the tracking reporter and to the listener.
 */
package com.bravovio.ad.adqxun;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.bravovio.ad.AdConfigure;
import com.bravovio.ad.AdTrackReporter;

class SplashClickListener implements View.OnClickListener {

	final SplashAdView owner;
	
	SplashClickListener(SplashAdView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// A tap before any item is shown, or on an item with no action, does nothing at all, not
		// even a click report.
		if(owner.currentItem != null && owner.currentItem.action != null) {
			if (owner.currentItem.action.startsWith("outhttp")) {
				// strip the "out" prefix and open the link externally
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// For example, an action "outhttp…" becomes "http…" after the three-letter prefix
				// is removed.
				intent.setData(Uri.parse(owner.currentItem.action.substring(3)));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					owner.getContext().startActivity(intent);
				} catch (Exception e) {
					// no activity can open the link
				}
			} else if(owner.adListener != null){
				// Any other action, including a plain "http" one, is handed to the listener to
				// interpret.
				owner.adListener.onAdAction(owner.currentItem.action);
			}
            // Click reporting runs after either branch, even when no activity could open the link.
            AdTrackReporter.reportClick(owner.getContext(), Integer.toString(owner.currentItem.id));
            if (owner.adListener != null) {
                owner.adListener.onAdClick(AdConfigure.AD_VENDOR_1KXUN);
            }

            AdTrackReporter.reportOther(owner.currentItem.clickTracking);
		}
	}
}
