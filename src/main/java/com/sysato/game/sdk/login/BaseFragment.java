package com.sysato.game.sdk.login;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import com.sysato.game.sdk.SysatoUtils;

/**
 * A screen of LoginActivity: one loading dialog at a time, and the listener that the game gave
 * to SysatoUtils.login.
 */
public class BaseFragment extends Fragment {
	Context context;
	private ProgressDialog loading;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	/**
	 * Replaces the loading dialog shown, if any.
	 */
	void showLoading(String message, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		// Dismisses the old dialog first, so only one loading dialog is ever open and none is left
		// unreferenced.
		hideLoading();
		// Indeterminate. cancelListener runs only if cancelable is true and the user cancels.
		loading = ProgressDialog.show(getActivity(), null, message, true, cancelable, cancelListener);
	}

	void hideLoading() {
		if (loading != null) {
			loading.dismiss();
			loading = null;
		}
	}

	Object getListener(int id) {
		// A listener stays in SysatoUtils.listeners under its id until removeListener is called.
		return SysatoUtils.listeners.get(id);
	}

	void removeListener(int id) {
		SysatoUtils.listeners.remove(id);
	}

	/**
	 * Called by LoginActivity with its activity results; true when handled.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent intent) {
		// Handles nothing by default, so LoginActivity passes the result on to Activity.
		return false;
	}

	/**
	 * Called by LoginActivity with every key event first; true when consumed.
	 */
	public boolean onKeyEvent(KeyEvent event) {
		// Consumes nothing by default, so every key goes on to normal dispatch.
		return false;
	}
}
