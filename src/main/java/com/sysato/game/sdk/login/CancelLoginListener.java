/*
 * Runs when a login loading dialog is cancelled. It resets loginType to 0 so the response handlers
 * that check loginType drop a late reply, reports error code 1001 to the caller's listener if one
 * is found, and finishes the activity.
 */
package com.sysato.game.sdk.login;

import android.content.DialogInterface;

import com.sysato.game.sdk.OnLoginListener;
import com.sysato.game.sdk.common.ErrorConstants;

class CancelLoginListener implements DialogInterface.OnCancelListener {
	final LoginFragment fragment;
	
	CancelLoginListener(LoginFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		fragment.loginType = 0;
		OnLoginListener listener = fragment.findListener(fragment.listenerId);
		if (listener != null) {
			listener.onLoginFailed(ErrorConstants.ERROR_CODE_KEY + "=1001");
		}
		fragment.getActivity().finish();
	}
}
