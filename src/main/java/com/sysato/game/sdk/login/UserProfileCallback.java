/*
 * Routes the profile reply for LoginFragment by what arrived and by its status, 10000 or 10001 as
 * LoginFragment passes them. A profile goes to the UI thread as message 100, and a null reply
 * sends 101, the token-error dialog. A reply without a profile sends 101, clears stored accounts
 * and toasts the server message under 10000, or verifies the saved token under 10001. Any other
 * reply type or status is ignored.
 */
package com.sysato.game.sdk.login;

import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.sysato.game.sdk.account.AccountAuthorizer;
import com.sysato.game.sdk.modules.GetUserProfileResult;
import com.bravovio.util.PreferenceUtils;
import com.bravovio.web.RequestCallback;

class UserProfileCallback implements RequestCallback {
	final LoginFragment fragment;
	
	UserProfileCallback(LoginFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onResult(int status, Bundle params, Object response) {
		if (response == null) {
			// The request failed.
			fragment.handler.sendEmptyMessage(101);
		} else if (response instanceof GetUserProfileResult) {
			GetUserProfileResult result = (GetUserProfileResult) response;
			if (result.profile == null) {
				// token is error
				switch (status) {
				case 10000:
					fragment.handler.sendEmptyMessage(101);
					AccountAuthorizer.clearAccounts(fragment.context);
					Toast.makeText(fragment.context, result.message, Toast.LENGTH_SHORT).show();
					break;
				case 10001:
					String token = PreferenceUtils.getString(fragment.getActivity(), "user_token", null);
					fragment.loginWithToken(token);
					break;
				}
			} else {
				Message msg = new Message();
		    	msg.what = 100;
		    	msg.obj = result;
		    	fragment.handler.sendMessage(msg);
			}
		}
	}
}
