/*
 * Handles the server reply to the typed account login sent by submitLogin. The loading is hidden
 * first, and the reply is used only while loginType is still 1. A success status goes to
 * completeLogin. A reply that is not an ApiUserLogin shows login_error, and a failure shows the
 * server message, or login_error when that message is empty.
 */
package com.sysato.game.sdk.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.sysato.game.sdk.common.ResUtils2;
import com.sysato.game.sdk.modules.ApiUserLogin;
import com.bravovio.web.RequestCallback;

class LoginResponseHandler implements RequestCallback {
	final LoginFragment fragment;
	
	LoginResponseHandler(LoginFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onResult(int type, Bundle requestParams, Object response) {
		fragment.hideLoading();
		if (fragment.loginType != 1) {
			// LOGIN TYPE CHANGED
			return;
		}
		if (!(response instanceof ApiUserLogin)) {
			String error = ResUtils2.getString(fragment.context, "login_error");
			Toast.makeText(fragment.context, error, Toast.LENGTH_SHORT).show();
		} else {
			ApiUserLogin loginResult = (ApiUserLogin) response;
			if ("success".equals(loginResult.status)) {
				fragment.completeLogin(loginResult.data.userId, loginResult.data.timestamp, loginResult.data.sign, loginResult.data.token);
			} else {
				String error = loginResult.message;
				if (TextUtils.isEmpty(error)) {
					error = ResUtils2.getString(fragment.context, "login_error");
				}
				Toast.makeText(fragment.context, error, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
