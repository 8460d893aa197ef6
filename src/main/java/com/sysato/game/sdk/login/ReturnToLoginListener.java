/*
 * Other button of the token-error dialog from TokenCheckResponseHandler. It dismisses the dialog,
 * shows the login form again and sends message 102, so AuthCheckTask checks for a saved token and
 * starts account authorization if none is found.
 */
package com.sysato.game.sdk.login;

import android.content.DialogInterface;
import android.view.View;

class ReturnToLoginListener implements DialogInterface.OnClickListener {
	final TokenCheckResponseHandler responseHandler;
	
	ReturnToLoginListener(TokenCheckResponseHandler responseHandler) {
		this.responseHandler = responseHandler;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		responseHandler.fragment.loginView.setVisibility(View.VISIBLE);
		responseHandler.fragment.handler.sendEmptyMessage(102);
	}
}
