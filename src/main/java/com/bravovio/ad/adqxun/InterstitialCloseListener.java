package com.bravovio.ad.adqxun;

import android.view.View;

/**
 * Close-button handler that hides the interstitial and notifies its listener through dismiss.
 */
class InterstitialCloseListener implements View.OnClickListener {
    InterstitialCloseListener(InterstitialView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.dismiss();
    }

    final InterstitialView owner;
}
