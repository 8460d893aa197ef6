package com.sysato.game.sdk.login;

import android.os.Bundle;

import com.bravovio.util.SessionInfo;
import com.bravovio.web.RequestCallback;
import com.sysato.game.sdk.OnLoginListener;
import com.sysato.game.sdk.common.ErrorConstants;
import com.sysato.game.sdk.modules.ApiUserLogin;

/**
 * The answer to TokenLoginFragment's token check, ignored unless loginState is still 2. Success
 * sets the user, saves the token and tells the listener; a failure reports error_code=1002. Both
 * close.
 */
class TokenVerifyCallback implements RequestCallback {
	final TokenLoginFragment fragment;
	final int loginState;

	TokenVerifyCallback(TokenLoginFragment fragment) {
		this(fragment, 2);
	}

	TokenVerifyCallback(TokenLoginFragment fragment, int loginState) {
		this.fragment = fragment;
		this.loginState = loginState;
	}

	@Override
	public void onResult(int code, Bundle params, Object response) {
		// The loading dialog is hidden even when the answer is stale.
		fragment.hideLoading();
		// Once the fragment's loginState has moved past this request, its answer changes nothing
		// else and leaves the activity open.
		if (fragment.loginState != loginState) {
			// LOGIN STATE CHANGED
			return;
		}
		OnLoginListener listener = fragment.findListener(fragment.listenerId);
		// Any other response, including null from a failed request, counts as a failure.
		ApiUserLogin result = response instanceof ApiUserLogin ? (ApiUserLogin) response : null;
		if (result != null && "success".equals(result.status) && result.data != null) {
			// The user id is set and the token saved before the listener hears of the success.
			SessionInfo.setUserId(result.data.userId);
			fragment.saveToken(result.data.token);
			if (listener != null) {
				listener.onLoginSuccess(result.data.userId, result.data.timestamp, result.data.sign);
			}
		} else if (listener != null) {
			listener.onLoginFailed(ErrorConstants.ERROR_CODE_KEY + "=1002");
		}
		// Success and failure both close LoginActivity.
		fragment.getActivity().finish();
	}
}
