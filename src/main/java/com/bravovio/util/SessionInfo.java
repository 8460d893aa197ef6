package com.bravovio.util;

/**
 * Who is logged in to the game SDK in this process. clientKey identifies the game client for
 * quick login; the host app sets it.
 */
public class SessionInfo {
	public static String clientKey;
	private static String userId;

	public static void setUserId(String id) {
		userId = id;
	}

	public static String getUserId() {
		return userId;
	}
}
