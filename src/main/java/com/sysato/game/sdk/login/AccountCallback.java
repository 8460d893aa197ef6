/*
 * Handles the outcome of the account authorization that LoginFragment.authorizeAccount starts. A
 * success stores the returned token and fetches the profile through profileCallback, which
 * finishes the login; an error or a cancel only hides the loading and leaves the login form as it
 * is.
 */
package com.sysato.game.sdk.login;

import com.sysato.game.sdk.SysatoUtils;
import com.sysato.game.sdk.account.callback.AccountListener;
import com.sysato.game.sdk.common.ResUtils2;
import com.sysato.game.sdk.net.ApiClient;

class AccountCallback implements AccountListener {
	final LoginFragment fragment;
	
	AccountCallback(LoginFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onAccountSuccess(int code, String id, String userName, String token) {
		fragment.hideLoading();
		SysatoUtils.setToken(fragment.getActivity(), token);
		fragment.showLoading(ResUtils2.getString(fragment.getActivity(), "connect_server"), false, fragment.cancelListener);
		// No status value is passed here, unlike the 10000 and 10001 profile fetches in
		// LoginFragment.
		ApiClient.fetchUserProfile(fragment.getActivity(), fragment.profileCallback);
	}

	@Override
	public void onAccountError() {
		fragment.hideLoading();
	}

	@Override
	public void onAccountCancel() {
		fragment.hideLoading();
	}
}
