package com.sysato.game.sdk;

/**
 * What the game hears of a login it started with SysatoUtils.login.
 */
public interface OnLoginListener {
	void onLoginSuccess(String userId, long timestamp, String sign);

	/**
	 * @param error "error_code=NNNN" (ErrorConstants.ERROR_CODE_KEY)
	 */
	void onLoginFailed(String error);
}
