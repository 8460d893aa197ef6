/*
 * Handles the reply to a saved-token verification started by loginWithToken, acting only while
 * loginType is still 4. A success with data completes the login, with the user id converted to a
 * string. Any other reply, including a null one or one that is not an ApiUserLogin, shows a
 * non-cancelable token-error dialog. Its buttons retry the verification or return to the login
 * form.
 */
package com.sysato.game.sdk.login;

import android.app.AlertDialog;
import android.os.Bundle;

import com.sysato.game.sdk.common.ResUtils2;
import com.sysato.game.sdk.modules.ApiUserLogin;
import com.bravovio.web.RequestCallback;

class TokenCheckResponseHandler implements RequestCallback {
	final LoginFragment fragment;
	
	TokenCheckResponseHandler(LoginFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onResult(int type, Bundle requestParams, Object response) {
		fragment.hideLoading();
		if (fragment.loginType != 4) {
			// LOGIN TYPE CHANGED
			return;
		}
		if (response instanceof ApiUserLogin) {
			ApiUserLogin loginResult = (ApiUserLogin) response;
			// data is checked for null before its fields are read.
			if ("success".equals(loginResult.status) && loginResult.data != null) {
				fragment.completeLogin(String.valueOf(loginResult.data.userId), loginResult.data.timestamp, loginResult.data.sign, loginResult.data.token);
				return;
			}
		}
		AlertDialog.Builder dialog = new AlertDialog.Builder(fragment.getActivity(), AlertDialog.THEME_HOLO_LIGHT);
		dialog.setMessage(ResUtils2.getString(fragment.getActivity(), "token_error"));
		dialog.setPositiveButton(ResUtils2.getString(fragment.getActivity(), "token_recheck"), new RetryTokenListener(this));
		dialog.setNegativeButton(ResUtils2.getString(fragment.getActivity(), "token_login"), new ReturnToLoginListener(this));
		dialog.setCancelable(false);
		dialog.create().show();
	}
}
