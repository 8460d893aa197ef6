/*
 * A Runnable that removes the float window through the service's state checker.
 */
package com.sysato.game.sdk.service;

/**
 * Removes the float window.
 */
class HideFloatWindowTask implements Runnable {
	final FloatWindowCheckTask task;
	
	HideFloatWindowTask(FloatWindowCheckTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		task.service.stateChecker.hideFloatWindow();
	}
}
