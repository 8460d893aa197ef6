package com.mobvista.msdk.reward.player;

final class BufferTimeoutRunnable implements Runnable {
    private final RewardVideoPlayer player;
    private final int bufferTime;

    BufferTimeoutRunnable(RewardVideoPlayer player, int bufferTime) {
        this.player = player;
        this.bufferTime = bufferTime;
    }

    public final void run() {
        player.listener.onBufferTimeout(bufferTime);
    }
}
