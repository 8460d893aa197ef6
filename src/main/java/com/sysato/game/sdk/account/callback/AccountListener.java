package com.sysato.game.sdk.account.callback;

/**
 * The answer of AccountAuthorizer.authorize, on the main thread.
 */
public interface AccountListener {
	/**
	 * AccountAuthorizer's picker passes 0 as code.
	 */
	void onAccountSuccess(int code, String id, String userName, String token);

	void onAccountError();

	void onAccountCancel();
}
