/*
 * Makes the on-screen back button leave in one press: exitPending is set first, so handleBack
 * exits at once unless the register panel is open.
 */
package com.sysato.game.sdk.login;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final LoginFragment fragment;
	
	BackClickListener(LoginFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.exitPending = true;
		fragment.handleBack();
	}
}
