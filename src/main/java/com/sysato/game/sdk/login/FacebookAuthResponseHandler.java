/*
 * Handles the server's reply to the Facebook login that FacebookLoginCallback sends once the
 * Facebook side succeeds. A reply is acted on only while loginType is still 3. A success records
 * the user id, tells the caller's listener, saves the token and fetches the profile with status
 * 10000, the same steps LoginFragment.completeLogin takes. Any other reply shows the server
 * message, or a generic login_error toast when there is none.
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

class FacebookAuthResponseHandler implements RequestCallback {
	final FacebookLoginCallback callback;
	
	FacebookAuthResponseHandler(FacebookLoginCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void onResult(int type, Bundle requestParams, Object response) {
		callback.fragment.hideLoading();
		// A cancel, which sets loginType to 0, or a newer login attempt changes loginType, so a
		// late reply is dropped here after the loading is hidden.
		if (callback.fragment.loginType != 3) {
			// LOGIN TYPE CHANGED
			return;
		}
		if (!(response instanceof ApiUserLogin)) {
			String error = ResUtils2.getString(callback.fragment.context, "login_error");
			Toast.makeText(callback.fragment.context, error, Toast.LENGTH_SHORT).show();
		} else {
			ApiUserLogin result = (ApiUserLogin) response;
			if ("success".equals(result.status)) {
				SessionInfo.setUserId(result.data.userId);
				OnLoginListener listener = callback.fragment.findListener(callback.fragment.listenerId);
				if (listener != null) {
					listener.onLoginSuccess(result.data.userId, result.data.timestamp, result.data.sign);
				}
				callback.fragment.saveToken(result.data.token);
				if (callback.fragment.getActivity() != null) {
					ApiClient.fetchUserProfile(callback.fragment.getActivity(), callback.fragment.profileCallback, 10000);
				}
			} else {
				String tip = result.message;
				if (TextUtils.isEmpty(tip)) {
					tip = ResUtils2.getString(callback.fragment.context, "login_error");
				}
				Toast.makeText(callback.fragment.context, tip, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
