package com.sysato.game.sdk.login;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.sysato.game.sdk.common.ResUtils2;
import com.bravovio.util.PreferenceUtils;

/**
 * Reads the saved token off the main thread. With no token it starts account authorization;
 * otherwise it posts hideLoadingTask to the UI thread.
 */
class AuthCheckTask extends AsyncTask<Void, Void, Void> {
	final LoginFragment fragment;
	
	AuthCheckTask(LoginFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		String token = PreferenceUtils.getString(fragment.getActivity(), "user_token", null);
		if (TextUtils.isEmpty(token)) {
			fragment.authorizeAccount();
		} else {
			fragment.handler.post(fragment.hideLoadingTask);
		}
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Shows the dialog with no cancel listener, so cancelling it does not end the flow.
		fragment.showLoading(ResUtils2.getString(fragment.getActivity(), "account_authorization_loading"), false, null);
	}
}
