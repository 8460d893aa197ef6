/*
 * A Runnable that shows a short toast with the login_prompt string, using the service as its
 * context.
 */
package com.sysato.game.sdk.service;

import android.widget.Toast;

import com.sysato.game.sdk.common.ResUtils2;

/**
 * Asks the player to log in.
 */
class LoginPromptTask implements Runnable {
	final FloatWindowCheckTask task;
	
	LoginPromptTask(FloatWindowCheckTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		Toast.makeText(task.service, ResUtils2.getString(task.service, "login_prompt"), Toast.LENGTH_SHORT).show();
	}
}
