package com.sysato.game.sdk.service;

/**
 * Shows the logged-in user in the float window.
 */
class RefreshFloatWindowTask implements Runnable {
	final FloatWindowCheckTask task;
	
	RefreshFloatWindowTask(FloatWindowCheckTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		// Does nothing unless the window is shown. The text follows SessionInfo's user id.
		task.service.stateChecker.refreshFloatWindow();
	}
}
