package com.bravovio.ad;

/**
 * Posted after a native vendor failed: loads again, so another vendor is picked.
 */
class ReloadNativeAdTask implements Runnable {
    final NativeAdAdapter adapter;

    ReloadNativeAdTask(NativeAdAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        this.adapter.loadNativeAd();
    }
}
