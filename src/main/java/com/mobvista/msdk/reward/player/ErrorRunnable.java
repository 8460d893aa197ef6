package com.mobvista.msdk.reward.player;

final class ErrorRunnable implements Runnable {
    private final RewardVideoPlayer player;
    private final String message;

    ErrorRunnable(RewardVideoPlayer player, String message) {
        this.player = player;
        this.message = message;
    }

    public final void run() {
        player.listener.onPlayError(message);
    }
}
