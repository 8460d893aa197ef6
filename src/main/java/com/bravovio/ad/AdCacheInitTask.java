/*
 * Runnable that fills the AdConfigure ad cache from a sites result: first for the interstitial
 * vendors, then for the mini-interstitial vendors, in that order.
 */
package com.bravovio.ad;

import com.bravovio.ad.modules.ApiSitesResult;

final class AdCacheInitTask implements Runnable {
    final ApiSitesResult result;

    AdCacheInitTask(ApiSitesResult result) {
        this.result = result;
    }

    @Override
    public void run() {
        AdConfigure.initAdCache(AdConfigure.AD_TYPE_INTERSTITIAL, this.result.vendors.interstitial);
        AdConfigure.initAdCache(AdConfigure.AD_TYPE_MINI_INTERSTITIAL, this.result.vendors.miniInterstitial);
    }
}
