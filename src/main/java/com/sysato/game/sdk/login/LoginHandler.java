/*
 * Runs on the looper it is given, which is the main looper in LoginFragment, and hides the loading
 * before each message. Message 100 carries a profile result to handleUserProfile. Message 101
 * shows a non-cancelable token-error dialog whose buttons retry the profile fetch or clear the
 * token and show the form. Message 102 starts the background token check.
 */
package com.sysato.game.sdk.login;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sysato.game.sdk.common.ResUtils2;
import com.sysato.game.sdk.modules.GetUserProfileResult;

class LoginHandler extends Handler {
	final LoginFragment fragment;
	
	LoginHandler(LoginFragment fragment, Looper looper) {
		super(looper);
		this.fragment = fragment;
	}
	
	@Override
	public void handleMessage(Message msg) {
		fragment.hideLoading();
		super.handleMessage(msg);
		switch (msg.what) {
		case 100:
			GetUserProfileResult result = (GetUserProfileResult) msg.obj;
			fragment.handleUserProfile(result);
			break;
		case 101:
			fragment.loginType = 4;
			AlertDialog.Builder dialog = new AlertDialog.Builder(fragment.getActivity(), AlertDialog.THEME_HOLO_LIGHT);
			dialog.setMessage(ResUtils2.getString(fragment.getActivity(), "token_error"));
			dialog.setPositiveButton(ResUtils2.getString(fragment.getActivity(), "token_recheck"), new RecheckTokenListener(this));
			dialog.setNegativeButton(ResUtils2.getString(fragment.getActivity(), "token_login"), new ClearTokenListener(this));
			dialog.setCancelable(false);
			dialog.create().show();
			break;
		case 102:
			fragment.checkTokenAsync();
			break;
		}
	}
}
