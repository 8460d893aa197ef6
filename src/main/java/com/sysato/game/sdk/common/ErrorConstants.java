package com.sysato.game.sdk.common;

/**
 * Login failures reach the game as ERROR_CODE_KEY + "=" + code.
 */
public class ErrorConstants {
	/**
	 * TokenVerifyCallback reports a failed token check as "error_code=1002".
	 */
	public static final String ERROR_CODE_KEY = "error_code";
}
