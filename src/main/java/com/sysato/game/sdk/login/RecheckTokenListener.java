package com.sysato.game.sdk.login;

import android.content.DialogInterface;

import com.sysato.game.sdk.net.ApiClient;

/**
 * Retries the profile fetch of the saved token, so a profile missing again goes on to the token
 * check.
 */
class RecheckTokenListener implements DialogInterface.OnClickListener {
	final LoginHandler handler;
	
	RecheckTokenListener(LoginHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		ApiClient.fetchUserProfile(handler.fragment.context, handler.fragment.profileCallback);
	}
}
