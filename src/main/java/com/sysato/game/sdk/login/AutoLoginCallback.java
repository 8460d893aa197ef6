package com.sysato.game.sdk.login;

/**
 * The answer to TokenLoginFragment's quick login, ignored unless loginState is still 1; handled
 * as the token check's.
 */
class AutoLoginCallback extends TokenVerifyCallback {
	AutoLoginCallback(TokenLoginFragment fragment) {
		// State 1 marks the quick login; the token check uses 2.
		super(fragment, 1);
	}
}
