/*
 * Stand-in for the Facebook login of the game SDK (a sign-in service, not rebuilt). It has no
 * Facebook account unless a caller signs one in with signIn(user); auth and auth2 then hand that
 * user on as the real one would (onAuthSuccess, then onSuccess(UserInfo)), otherwise onError.
 */
package com.sysato.game.sdk.facebook;

import android.app.Activity;
import android.content.Intent;

public class FaceBook {
	private static UserInfo signedInUser;

	public FaceBook(Activity activity) {
	}

	/**
	 * The Facebook user signed in on this device from now on; null signs out.
	 */
	public static void signIn(UserInfo user) {
		signedInUser = user;
	}

	public void auth(Activity activity, OnLoginListener listener) {
		UserInfo user = signedInUser;
		if (user == null) {
			listener.onError(1, "No Facebook account is signed in on this device");
		} else {
			listener.onAuthSuccess();
			listener.onSuccess(user);
		}
	}

	/**
	 * The web login of the real one; the same answers here.
	 */
	public void auth2(Activity activity, OnLoginListener listener) {
		auth(activity, listener);
	}

	/**
	 * The real one reads its login screen's result here; this one opens no screen.
	 */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}
}
