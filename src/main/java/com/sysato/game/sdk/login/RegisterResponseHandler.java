/*
 * Handles the server reply to submitRegister, acting only while loginType is still 2. A success
 * logs the new user in with the same steps as LoginFragment.completeLogin: record the user id,
 * tell the caller's listener, save the token and fetch the profile with status 10000. A missing or
 * failed reply shows the server message, or register_error when there is none.
 */
package com.sysato.game.sdk.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.sysato.game.sdk.OnLoginListener;
import com.sysato.game.sdk.common.ResUtils2;
import com.sysato.game.sdk.modules.ApiUserLogin;
import com.sysato.game.sdk.net.ApiClient;
import com.bravovio.util.SessionInfo;
import com.bravovio.web.RequestCallback;

class RegisterResponseHandler implements RequestCallback {
	final LoginFragment fragment;
	
	RegisterResponseHandler(LoginFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onResult(int type, Bundle requestParams, Object response) {
		fragment.hideLoading();
		// A cancel or another attempt made after the request was sent changes loginType, so the
		// late reply is dropped.
		if (fragment.loginType != 2) {
			// LOGIN TYPE CHANGED
			return;
		}
		if (!(response instanceof ApiUserLogin)) {
			String error = ResUtils2.getString(fragment.context, "register_error");
			Toast.makeText(fragment.context, error, Toast.LENGTH_SHORT).show();
		} else {
			ApiUserLogin loginResult = (ApiUserLogin) response;
			if ("success".equals(loginResult.status)) {
				SessionInfo.setUserId(loginResult.data.userId);
				OnLoginListener listener = fragment.findListener(fragment.listenerId);
				if (listener != null) {
					listener.onLoginSuccess(loginResult.data.userId, loginResult.data.timestamp, loginResult.data.sign);
				}
				fragment.saveToken(loginResult.data.token);
				if (fragment.getActivity() != null) {
					ApiClient.fetchUserProfile(fragment.getActivity(), fragment.profileCallback, 10000);
				}
			} else {
				String error = loginResult.message;
				if (TextUtils.isEmpty(error)) {
					error = ResUtils2.getString(fragment.context, "register_error");
				}
				Toast.makeText(fragment.context, error, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
