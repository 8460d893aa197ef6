/*
 * Receives the Facebook SDK's login result for both the app and the browser buttons. onAuthSuccess
 * shows the connect_server loading with the fragment's cancelListener. onSuccess forwards the
 * Facebook user to the server login that FacebookAuthResponseHandler answers. onCancel resets
 * loginType to 0, so any late reply is ignored.
 */
package com.sysato.game.sdk.login;

import android.text.TextUtils;
import android.widget.Toast;

import com.sysato.game.sdk.common.ResUtils2;
import com.sysato.game.sdk.facebook.UserInfo;
import com.sysato.game.sdk.net.ApiClient;

class FacebookLoginCallback implements com.sysato.game.sdk.facebook.OnLoginListener {
	final LoginFragment fragment;
	
	FacebookLoginCallback(LoginFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onSuccess(Object result) {
		// A result of any other type is reported as a login_error toast, and loginType stays 3.
		if (!(result instanceof UserInfo)) {
			String error = ResUtils2.getString(fragment.getActivity(), "login_error");
			Toast.makeText(fragment.getActivity(), error, Toast.LENGTH_SHORT).show();
		} else {
			UserInfo user = (UserInfo) result;
			ApiClient.facebookLogin(user.mUid, user.mUserName, 
					user.mProfileUrl, user.mAccessToken, user.mExpireAt, 
					new FacebookAuthResponseHandler(this));
		}
	}
	
	@Override
	public void onError(int errorCode, String error) {
		String msg = error;
		// An empty SDK message falls back to the localized login_error string.
		if (TextUtils.isEmpty(msg)) {
			msg = ResUtils2.getString(fragment.getActivity(), "login_error");
		}
		Toast.makeText(fragment.getActivity(), msg, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onCancel() {
		fragment.loginType = 0;
	}
	
	@Override
	public void onAuthSuccess() {
		fragment.showLoading(ResUtils2.getString(fragment.getActivity(), "connect_server"), true, fragment.cancelListener);
	}
}
