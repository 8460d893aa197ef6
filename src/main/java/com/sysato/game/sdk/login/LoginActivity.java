package com.sysato.game.sdk.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * The Activity that SysatoUtils.login opens: it hosts the login screen, or the token login, with
 * the start's arguments and hands it the keys and activity results.
 */
public class LoginActivity extends Activity {
	BaseFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A true token_login extra opens TokenLoginFragment. If the extra is absent or false,
		// LoginFragment opens.
		fragment = getIntent().getBooleanExtra("token_login", false) ? new TokenLoginFragment() : new LoginFragment();
		// Every extra of the start intent becomes an argument of the fragment.
		fragment.setArguments(getIntent().getExtras());
		getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The fragment sees each key first. Only keys it does not consume reach the default
		// dispatch.
		return fragment.onKeyEvent(event) || super.dispatchKeyEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!fragment.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
