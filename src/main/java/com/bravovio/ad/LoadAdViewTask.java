/*
 * Runnable posted by AdInterstitialView.loadAd that calls loadAdView on its owner from the view's
 * message queue.
 */
package com.bravovio.ad;

class LoadAdViewTask implements Runnable {
    final AdInterstitialView owner;

    LoadAdViewTask(AdInterstitialView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.loadAdView();
    }
}
