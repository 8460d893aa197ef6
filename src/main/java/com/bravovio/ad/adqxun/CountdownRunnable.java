/*
 * Ticks the splash countdown label once a second on the owner's main-looper handler. It shows the
 * owner's remaining seconds and reschedules itself until that count drops below zero.
 */
package com.bravovio.ad.adqxun;

import android.view.View;

import com.sysato.game.sdk.common.ResUtils2;

class CountdownRunnable implements Runnable {

    final SplashAdView owner;

    CountdownRunnable(SplashAdView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.countdownSeconds >= 0) {
            owner.countdownView.setVisibility(View.VISIBLE);
            owner.countdownView.setText(String.format(ResUtils2.getString(owner.getContext(), "ad_countdown_num"),
                            owner.countdownSeconds));
            // The loop counts down to -1 before it stops, so a start of 3 shows 3, 2, 1 and 0 on
            // four one-second ticks, and the fifth tick removes the callback.
            owner.countdownSeconds--;
            owner.handler.postDelayed(this, 1000);
        } else {
            owner.handler.removeCallbacks(this);
        }
    }

}
