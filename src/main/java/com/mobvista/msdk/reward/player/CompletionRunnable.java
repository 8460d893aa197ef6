package com.mobvista.msdk.reward.player;

final class CompletionRunnable implements Runnable {
    private final RewardVideoPlayer player;
    private final int duration;

    CompletionRunnable(RewardVideoPlayer player, int duration) {
        this.player = player;
        this.duration = duration;
    }

    public final void run() {
        player.listener.onPlayCompleted(duration);
    }
}
