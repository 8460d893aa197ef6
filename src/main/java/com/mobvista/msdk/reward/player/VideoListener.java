package com.mobvista.msdk.reward.player;

/**
 * What RewardVideoPlayer reports. Each call arrives on the main looper.
 */
public interface VideoListener {
    void onPlayStarted();

    /** remaining: seconds left to play; duration: the video's length in seconds. */
    void onPlayProgress(int remaining, int duration);

    void onPlayCompleted(int duration);

    void onPlayError(String message);

    /** bufferTime: the seconds waited for data before giving up. */
    void onBufferTimeout(int bufferTime);
}
