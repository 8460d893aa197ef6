package com.sysato.game.sdk.login;

import android.content.DialogInterface;

import com.sysato.game.sdk.net.ApiClient;

/**
 * Retries the profile fetch with no status code, so neither the 10000 nor the 10001 branch runs if
 * the profile is missing again.
 */
class RecheckTokenListener implements DialogInterface.OnClickListener {
	final LoginHandler handler;
	
	RecheckTokenListener(LoginHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		ApiClient.fetchUserProfile(handler.fragment.context, handler.fragment.webCallback);
	}
}
