/*
 * Simulates a tap on the owner's image view, so posting it runs the same click handling as a real
 * touch.
 */
package com.bravovio.ad.adqxun;

class ImageClickRunnable implements Runnable {

    final SplashAdView owner;

    ImageClickRunnable(SplashAdView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.imageView.performClick();
    }
}
