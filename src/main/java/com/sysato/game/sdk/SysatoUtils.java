package com.sysato.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.bravovio.util.PreferenceUtils;
import com.sysato.game.sdk.login.LoginActivity;

/**
 * The game's calls into the login SDK and the token that the login stores.
 */
public class SysatoUtils {
	/**
	 * The listeners of the logins started, under the id that the login screen is given.
	 */
	public static final SparseArray<Object> listeners = new SparseArray<Object>();
	private static int lastListenerId;

	/**
	 * Opens the login screen. With autoLogin a saved token logs the player in without the form,
	 * and with no token the accounts kept on this device are offered. With tokenLogin it logs in
	 * without a screen: from the saved token, or else by quick login of SessionInfo.clientKey.
	 */
	public static void login(Activity activity, OnLoginListener listener, boolean autoLogin, boolean tokenLogin) {
		PreferenceUtils.init(activity);
		int id = ++lastListenerId;
		listeners.put(id, listener);
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.putExtra("listener_id", id);
		intent.putExtra("auto_login", autoLogin);
		intent.putExtra("token_login", tokenLogin);
		activity.startActivity(intent);
	}

	public static void setToken(Context context, String token) {
		PreferenceUtils.putString(context, "user_token", token);
	}

	public static String getToken(Context context) {
		return PreferenceUtils.getString(context, "user_token", null);
	}

	/**
	 * Logs the player out of this device: the next login asks again.
	 */
	public static void clearToken() {
		PreferenceUtils.putString("user_token", null);
	}
}
