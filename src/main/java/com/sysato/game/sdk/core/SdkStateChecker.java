/*
 * A process-wide singleton that owns one overlay TextView added through the WindowManager above
 * other apps. The view shows a guest text or the logged-in user id. showFloatWindow adds the view
 * and fills its text, refreshFloatWindow rewrites the text from SessionInfo, and hideFloatWindow
 * removes it. A non-null floatView means the view is attached. The service tasks in this document
 * post these calls to the main thread.
 */
package com.sysato.game.sdk.core;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.bravovio.util.SessionInfo;
import com.sysato.game.sdk.account.util.DensityUtil;
import com.sysato.game.sdk.common.ResUtils2;

/**
 * The float window over the game, one per process: a small view that shows who is logged in.
 */
public class SdkStateChecker {
	/**
	 * Created by the first getInstance call, which fixes the Application; later arguments are
	 * ignored.
	 */
	private static SdkStateChecker instance;
	private final Application application;
	/**
	 * volatile so a read on another thread sees the latest value written on the main thread.
	 */
	private volatile TextView floatView;

	private SdkStateChecker(Application application) {
		this.application = application;
	}

	public static synchronized SdkStateChecker getInstance(Application application) {
		if (instance == null) {
			instance = new SdkStateChecker(application);
		}
		return instance;
	}

	public boolean isFloatWindowShowing() {
		return floatView != null;
	}

	// Checks can post several shows before the main thread runs the first.
	public void showFloatWindow() {
		if (floatView != null) {
			return;
		}
		TextView view = new TextView(application);
		int padding = DensityUtil.dp2px(application, 6);
		view.setPadding(padding, padding, padding, padding);
		view.setBackgroundColor(0x99000000);
		view.setTextColor(Color.WHITE);
		// TYPE_APPLICATION_OVERLAY from Android 8.0 (O) on, TYPE_PHONE before. FLAG_NOT_FOCUSABLE
		// leaves key input to the window behind, the game.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
						? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.TOP | Gravity.START;
		((WindowManager) application.getSystemService(Context.WINDOW_SERVICE)).addView(view, params);
		// Assigned only after addView returns, so if addView throws, floatView stays null and a
		// later show tries again.
		floatView = view;
		// Runs after the assignment because refreshFloatWindow does nothing while floatView is
		// null.
		refreshFloatWindow();
	}

	public void hideFloatWindow() {
		if (floatView != null) {
			((WindowManager) application.getSystemService(Context.WINDOW_SERVICE)).removeView(floatView);
			floatView = null;
		}
	}

	public void refreshFloatWindow() {
		if (floatView != null) {
			String userId = SessionInfo.getUserId();
			// A null or empty user id shows the guest text; otherwise the id fills the
			// float_window_user format string.
			floatView.setText(TextUtils.isEmpty(userId) ? ResUtils2.getString(application, "float_window_guest")
					: application.getString(ResUtils2.getId(application, "float_window_user", "string"), userId));
		}
	}
}
