/*
 * Negative button of the token-error dialog that LoginHandler shows for message 101. It dismisses
 * the dialog, makes the login form visible again, since loadSavedLogin hides it during auto login,
 * and clears the stored token.
 */
package com.sysato.game.sdk.login;

import android.content.DialogInterface;
import android.view.View;

import com.sysato.game.sdk.SysatoUtils;

class ClearTokenListener implements DialogInterface.OnClickListener {
	final LoginHandler handler;
	
	ClearTokenListener(LoginHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		handler.fragment.loginView.setVisibility(View.VISIBLE);
		SysatoUtils.clearToken();
	}
}
