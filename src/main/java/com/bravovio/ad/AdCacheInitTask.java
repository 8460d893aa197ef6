package com.bravovio.ad;

import com.bravovio.ad.modules.ApiSitesResult;

/**
 * Fills the ad caches for types 3 and 7 from one sites result.
 */
final class AdCacheInitTask implements Runnable {
    final ApiSitesResult result;

    AdCacheInitTask(ApiSitesResult result) {
        this.result = result;
    }

    @Override
    public void run() {
        AdConfigure.initAdCache(3, this.result.vendors.interstitial);
        AdConfigure.initAdCache(7, this.result.vendors.miniInterstitial);
    }
}
