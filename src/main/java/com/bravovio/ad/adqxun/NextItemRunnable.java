/*
 * Moves the owner on to its next splash item when posted after an item's display time.
 */
package com.bravovio.ad.adqxun;

class NextItemRunnable implements Runnable {

	final SplashAdView owner;
	
	NextItemRunnable(SplashAdView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.showNextItem();
	}
}
