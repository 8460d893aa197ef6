package com.bravovio.ad;

/**
 * Callbacks from ad wrappers; vendor is the id of the calling vendor, an AdConfigure.AD_VENDOR_*
 * value.
 */
public interface AdListener {

    void onAdAction(String action);
    void onAdClick(int vendor);
    void onAdDismiss(int vendor);
    void onAdShow(int vendor);
    void onReceiveAd(int vendor);
    void onReceiveAdFailed(int vendor, int reason);
}
