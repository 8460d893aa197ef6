package com.bravovio.ad;

/**
 * Callbacks from ad wrappers; type is the ad view type, e.g. 3 interstitial or 5 native.
 */
public interface AdListener {

    void onAdAction(String action);
    void onAdClick(int sourceType);
    void onAdDismiss(int type);
    void onAdShow(int type);
    void onReceiveAd(int type);
    void onReceiveAdFailed(int type, int reason);
}
