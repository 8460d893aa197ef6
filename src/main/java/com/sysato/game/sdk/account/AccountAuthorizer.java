/*
 * Stores the accounts that logged in as one JSON array string in preferences, with at most one
 * entry per id for entries written by addAccount, and shows them in a full-screen picker.
 * addAccount reads the array, drops entries with the same id, inserts the new entry at the front
 * and writes the whole array back. clearAccounts stores null under the same key. authorize reads
 * the array on the calling thread, then posts to the main thread. There an empty array answers
 * onAccountError, and otherwise showPicker opens a dialog whose outcome goes to the listener.
 */
package com.sysato.game.sdk.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bravovio.util.PreferenceUtils;
import com.sysato.game.sdk.account.callback.AccountListener;
import com.sysato.game.sdk.account.widget.AccountContainerView;
import com.sysato.game.sdk.account.widget.AvailableAccountsHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts that logged in on this device, newest first, and the picker that offers them.
 */
public class AccountAuthorizer {
	private static final String ACCOUNTS_KEY = "user_accounts";

	public static void addAccount(Context context, String id, String nickname, String imageUrl, String token) {
		JSONArray accounts = getAccounts(context);
		// Walks backward so that removing entry i does not shift the entries still to be checked.
		// Every older entry with this id goes, so adding id 7 to [7, 3] gives [new 7, 3].
		for (int i = accounts.size() - 1; i >= 0; i--) {
			if (TextUtils.equals(id, accounts.getJSONObject(i).getString("id"))) {
				accounts.remove(i);
			}
		}
		JSONObject account = new JSONObject();
		account.put("id", id);
		account.put("nickname", nickname);
		account.put("image_url", imageUrl);
		account.put("token", token);
		// Index 0 keeps the newest entry first, and that is the order the picker lists.
		accounts.add(0, account);
		PreferenceUtils.putString(context, ACCOUNTS_KEY, accounts.toJSONString());
	}

	public static void clearAccounts(Context context) {
		PreferenceUtils.putString(context, ACCOUNTS_KEY, null);
	}

	private static JSONArray getAccounts(Context context) {
		String text = PreferenceUtils.getString(context, ACCOUNTS_KEY, null);
		// With nothing stored, callers get an empty array, so they can loop and add without a null
		// check.
		return text == null ? new JSONArray() : JSON.parseArray(text);
	}

	/**
	 * May be called off the main thread; the listener hears on the main thread. With no kept
	 * account it answers onAccountError without a picker.
	 */
	public static void authorize(final Activity activity, final AccountListener listener) {
		// The array is read before the post, so the runnable works on the array as it was when
		// authorize was called.
		final JSONArray accounts = getAccounts(activity);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (accounts.isEmpty()) {
					listener.onAccountError();
				} else {
					showPicker(activity, accounts, listener);
				}
			}
		});
	}

	/**
	 * Picking an account answers onAccountSuccess; the back button, "another login" and the back
	 * key answer onAccountCancel.
	 */
	private static void showPicker(Activity activity, final JSONArray accounts, final AccountListener listener) {
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
		AccountContainerView container = new AccountContainerView(activity);
		ListView list = new ListView(activity);
		// The header is added as not selectable, so tapping it reaches no click listener, but it
		// still takes list position 0.
		list.addHeaderView(new AvailableAccountsHeader(activity), null, false);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < accounts.size(); i++) {
			// Nicknames are added in array order, so list position p maps to accounts index p - 1.
			// Tapping the first name (position 1) therefore picks accounts[0], the newest.
			names.add(accounts.getJSONObject(i).getString("nickname"));
		}
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// dismiss, unlike cancel, does not fire the OnCancelListener, so a pick answers
				// onAccountSuccess only.
				dialog.dismiss();
				// Position 0 is the header.
				JSONObject account = accounts.getJSONObject(position - 1);
				listener.onAccountSuccess(0, account.getString("id"), account.getString("nickname"), account.getString("token"));
			}
		});
		container.contentContainer.addView(list);
		View.OnClickListener cancel = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cancel rather than dismiss, so the OnCancelListener below reports
				// onAccountCancel. A Dialog's back key also goes through cancel.
				dialog.cancel();
			}
		};
		container.headerView.backButton.setOnClickListener(cancel);
		container.headerView.loginView.setOnClickListener(cancel);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				listener.onAccountCancel();
			}
		});
		dialog.setContentView(container);
		dialog.show();
	}
}
