/*
 * Signs in without showing a view, using only a saved token or auto login. onCreateView shows a
 * connect_server loading and returns no view. With a non-empty saved token it sends the token for
 * verification; otherwise it requests auto login. Results go to TokenVerifyCallback and
 * AutoLoginCallback, and cancelling the loading reports error 1001 to the caller's listener and
 * finishes the activity.
 */
package com.sysato.game.sdk.login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysato.game.sdk.OnLoginListener;
import com.sysato.game.sdk.common.ErrorConstants;
import com.sysato.game.sdk.common.ResUtils2;
import com.sysato.game.sdk.net.ApiClient;
import com.bravovio.util.PreferenceUtils;
import com.bravovio.util.SessionInfo;

public class TokenLoginFragment extends BaseFragment {
	/**
	 * 0: 普通登录
	 * 1: 自动登录
	 * 2: token验证登录
	 */
	int loginState;
	/**
	 * 登录回调key
	 */
	int listenerId;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		if (args != null) {
			// -1 when the argument is absent; with no arguments at all, listenerId stays 0.
			listenerId = args.getInt("listener_id", -1);
		}
		// cancelListener is set by a field initializer, so it already exists when it is passed
		// here.
		showLoading(ResUtils2.getString(getActivity(), "connect_server"), false, cancelListener);

		String token = getSavedToken();
		if (!TextUtils.isEmpty(token)) {
			// getSavedToken and loginWithSavedToken read the same key, so after this non-empty
			// check loginWithSavedToken takes its requestLogin branch.
			loginWithSavedToken();
		} else {
			startAutoLogin();
		}

		return null;
	}

	/**
	 * 通过token验证登录
	 * @param token
	 */
	void requestLogin(String token) {
		loginState = 2;
		ApiClient.verifyToken(token, new TokenVerifyCallback(this));
	}

	/**
	 * 快速登录
	 */
	private void startAutoLogin() {
		loginState = 1;
		OnLoginListener listener = findListener(listenerId);
		// A missing clientKey reports 1003 to the listener, if any, yet auto login is still
		// requested afterwards.
		if (TextUtils.isEmpty(SessionInfo.clientKey) && listener != null) {
			listener.onLoginFailed(ErrorConstants.ERROR_CODE_KEY + "=1003");
		}
		ApiClient.autoLogin(new AutoLoginCallback(this));
	}

	void saveToken(String token) {
		PreferenceUtils.putString(getActivity(), "user_token", token);
	}
	
	/**
	 * 回调
	 * @param id 回调id
	 */
	final OnLoginListener findListener(int id) {
		return (OnLoginListener) getListener(id);
	}
	
	private void loginWithSavedToken() {
		String token = PreferenceUtils.getString(getActivity(), "user_token", null);
		if (token != null) {
			requestLogin(token);
		} else {
			PreferenceUtils.putString(getActivity(), "user_token", null);
		}
	}
	
	private String getSavedToken() {
		return PreferenceUtils.getString(getActivity(), "user_token", null);
	}
	
	private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			loginState = 0;
			OnLoginListener listener = findListener(listenerId);
			if (listener != null) {
				listener.onLoginFailed(ErrorConstants.ERROR_CODE_KEY + "=1001");
			}
			getActivity().finish();
		}
	};
}
