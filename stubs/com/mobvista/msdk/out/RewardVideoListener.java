/*
 * Stand-in for the Mobvista SDK (an ad service, not rebuilt): reward video callbacks.
 */
package com.mobvista.msdk.out;

public interface RewardVideoListener {
    void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount);

    void onAdShow();

    void onShowFail(String reason);

    void onVideoAdClicked(String unitId);

    void onVideoLoadFail();

    void onVideoLoadSuccess();
}
