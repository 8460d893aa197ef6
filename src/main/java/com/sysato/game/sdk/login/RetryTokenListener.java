/*
 * Retry button of the token-error dialog that TokenCheckResponseHandler shows. It re-reads the
 * saved token and verifies it again through loginWithToken. If no token is saved, loginWithToken
 * does nothing and the screen stays as it is.
 */
package com.sysato.game.sdk.login;

import android.content.DialogInterface;

import com.bravovio.util.PreferenceUtils;

class RetryTokenListener implements DialogInterface.OnClickListener {
	final TokenCheckResponseHandler responseHandler;
	
	RetryTokenListener(TokenCheckResponseHandler responseHandler) {
		this.responseHandler = responseHandler;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		String token = PreferenceUtils.getString(responseHandler.fragment.getActivity(), "user_token", null);
		responseHandler.fragment.loginWithToken(token);
	}
}
