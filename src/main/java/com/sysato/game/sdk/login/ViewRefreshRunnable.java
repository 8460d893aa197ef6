/*
 * LoginFragment's hideLoadingTask, which AuthCheckTask posts to the main-looper handler so the
 * loading is hidden there when a saved token exists.
 */
package com.sysato.game.sdk.login;

class ViewRefreshRunnable implements Runnable {
	final LoginFragment fragment;
	
	ViewRefreshRunnable(LoginFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		fragment.hideLoading();
	}
}
