/*
 * Simulates a tap on an InterstitialView's image view, running its click listener.
 */
package com.bravovio.ad.adqxun;

class ViewClickTask implements Runnable {

	final InterstitialView holder;

	ViewClickTask(InterstitialView holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		holder.imageView.performClick();
	}
}
