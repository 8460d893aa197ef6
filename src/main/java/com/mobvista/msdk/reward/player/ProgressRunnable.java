package com.mobvista.msdk.reward.player;

final class ProgressRunnable implements Runnable {
    private final RewardVideoPlayer player;
    private final int remaining;
    private final int duration;

    ProgressRunnable(RewardVideoPlayer player, int remaining, int duration) {
        this.player = player;
        this.remaining = remaining;
        this.duration = duration;
    }

    public final void run() {
        player.listener.onPlayProgress(remaining, duration);
    }
}
