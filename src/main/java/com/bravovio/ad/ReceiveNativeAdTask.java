package com.bravovio.ad;

/**
 * Posted when the native ad arrives: takes the wrapper's native info and lets the data observer
 * decide whether the ad row fits.
 */
class ReceiveNativeAdTask implements Runnable {
    final NativeAdAdapter adapter;

    ReceiveNativeAdTask(NativeAdAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        if (this.adapter.adViewWrapper != null) {
            this.adapter.nativeInfo = this.adapter.adViewWrapper.getAdNativeInfo();
            this.adapter.dataObserver.onChanged();
        }
    }
}
