/*
 * Posted by handleBack 1000 ms after a first back press; clearing exitPending makes the next press
 * warn again instead of exiting.
 */
package com.sysato.game.sdk.login;

class ExitFlagResetter implements Runnable {
	final LoginFragment fragment;
	
	ExitFlagResetter(LoginFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		fragment.exitPending = false;
	}
}
