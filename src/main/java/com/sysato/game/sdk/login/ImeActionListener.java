/*
 * Lets the keyboard's Done key submit the form. It is attached to the password and email inputs,
 * and loginMode, kept by the tab listeners, picks login or register. Returning true consumes Done;
 * other actions return false so default handling runs.
 */
package com.sysato.game.sdk.login;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class ImeActionListener implements TextView.OnEditorActionListener {
	final LoginFragment fragment;
	
	ImeActionListener(LoginFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			if (fragment.loginMode) {
				fragment.submitLogin();
			} else {
				fragment.submitRegister();
			}
			return true;
		}
		return false;
	}
}
