/*
 * Retry task posted after an interstitial load failure. It releases the current ad, then, unless
 * the owner has been detached, picks a new vendor and re-adds its view.
 */
package com.bravovio.ad;

class ReloadAdTask implements Runnable {
    final AdInterstitialView owner;

    ReloadAdTask(AdInterstitialView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.release();
        if (this.owner.mLastActivity != null) {
            this.owner.initViewWrapper();
            this.owner.loadAdView();
        }
    }
}
