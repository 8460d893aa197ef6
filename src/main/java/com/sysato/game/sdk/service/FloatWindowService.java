/*
 * A service that, from onCreate, runs a FloatWindowCheckTask every 500 ms on a Timer thread. It
 * holds what the tasks share: the stateChecker field they call, a main-thread Handler for UI work,
 * clearing of the user id and a foreground check. onDestroy stops the timer, drops posted work and
 * removes the float window.
 */
package com.sysato.game.sdk.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.bravovio.util.SessionInfo;
import com.sysato.game.sdk.core.SdkStateChecker;

import java.util.List;
import java.util.Timer;

/**
 * Keeps the float window over the game in step with FloatWindowCheckTask, run on a timer while the service lives.
 */
public class FloatWindowService extends Service {
	SdkStateChecker stateChecker;
	final Handler handler = new Handler(Looper.getMainLooper());
	private Timer timer;

	@Override
	public void onCreate() {
		super.onCreate();
		timer = new Timer();
		// A delay of 0 runs the first check at once, then at a fixed rate of 500 ms.
		timer.scheduleAtFixedRate(new FloatWindowCheckTask(this), 0, 500);
	}

	@Override
	public void onDestroy() {
		timer.cancel();
		// Runs after the timer is cancelled so no new work is posted, and before the hide so no
		// queued show re-adds the window afterwards.
		handler.removeCallbacksAndMessages(null);
		SdkStateChecker.getInstance(getApplication()).hideFloatWindow();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	void clearUserInfo() {
		SessionInfo.setUserId(null);
	}

	/**
	 * True only when a process named after the package is at foreground importance. A null process
	 * list counts as not in the foreground.
	 */
	static boolean isAppOnForeground(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			if (process.processName.equals(context.getPackageName())
					&& process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}
}
