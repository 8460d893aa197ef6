package com.mobvista.msdk.reward.player;

final class PlayStartedRunnable implements Runnable {
    private final RewardVideoPlayer player;

    PlayStartedRunnable(RewardVideoPlayer player) {
        this.player = player;
    }

    public final void run() {
        player.isPlayStarted = true;
        player.listener.onPlayStarted();
    }
}
