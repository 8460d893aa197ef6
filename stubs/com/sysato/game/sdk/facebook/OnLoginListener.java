/*
 * Stand-in for the Facebook login's listener (a sign-in service, not rebuilt).
 */
package com.sysato.game.sdk.facebook;

public interface OnLoginListener {
	void onAuthSuccess();

	void onSuccess(Object user);

	void onError(int errorCode, String error);

	void onCancel();
}
