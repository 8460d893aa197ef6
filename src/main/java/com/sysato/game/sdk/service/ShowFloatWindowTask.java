/*
 * A Runnable that adds the float window through the service's state checker.
 */
package com.sysato.game.sdk.service;

/**
 * Shows the float window.
 */
class ShowFloatWindowTask implements Runnable {
	final FloatWindowCheckTask task;
	
	ShowFloatWindowTask(FloatWindowCheckTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		task.service.stateChecker.showFloatWindow();
	}
}
