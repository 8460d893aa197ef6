/*
 * Tests check that FloatWindowService shows a floating window only while the app's process is in
 * the foreground, and that its text follows the login state. foreground sets the process list the
 * ActivityManager reports, and windows reads the views added through the shadowed window manager.
 * The service checks the state by itself and posts shows to the main thread, so tests wait with
 * await or with a real sleep followed by idling the main looper. Every test must assign service,
 * because the @After method destroys it.
 */
package com.sysato.game.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bravovio.ad.AdDataUtilsTest;
import com.bravovio.util.PreferenceUtils;
import com.bravovio.util.SessionInfo;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private ServiceController<FloatWindowService> service;

	@After
	public void stop() {
		service.destroy();
	}

	/**
	 * Cached importance counts as background; the list holds only this app's process.
	 */
	private void foreground(boolean foreground) {
		RunningAppProcessInfo info = new RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
		info.importance = foreground ? RunningAppProcessInfo.IMPORTANCE_FOREGROUND : RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
	}

	private List<View> windows() {
		return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
	}

	/**
	 * Only the first window is read and it must be a TextView; null means no window is showing.
	 */
	private String windowText() {
		return windows().isEmpty() ? null : ((TextView) windows().get(0)).getText().toString();
	}

	@Test
	public void windowFollowsGameInAndOutOfForeground() throws Exception {
		foreground(true);
		service = Robolectric.buildService(FloatWindowService.class).create();
		AdDataUtilsTest.await(() -> !windows().isEmpty());
		foreground(false);
		AdDataUtilsTest.await(() -> windows().isEmpty());
		foreground(true);
		// Several posted shows are queued before the idle runs them, and the count of 1 shows
		// repeated shows add no second window.
		Thread.sleep(1200); // several checks post a show before the main thread runs one
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, windows().size());
	}

	@Test
	public void tokenKeepsUserShownElsePromptsLogin() throws Exception {
		foreground(true);
		// With a saved token the window shows the current user id and picks up changes to it
		// without any toast.
		PreferenceUtils.putString(app, "user_token", "token-1");
		SessionInfo.setUserId("42");
		service = Robolectric.buildService(FloatWindowService.class).create();
		AdDataUtilsTest.await(() -> "User 42".equals(windowText()));
		SessionInfo.setUserId("43");
		AdDataUtilsTest.await(() -> "User 43".equals(windowText()));
		assertEquals(0, ShadowToast.shownToastCount());

		// Clearing the token makes the window ask for a login, clear the user id and show toasts,
		// the latest asking the player to log in.
		PreferenceUtils.putString(app, "user_token", null);
		AdDataUtilsTest.await(() -> ShadowToast.shownToastCount() >= 2 && "Not logged in".equals(windowText()));
		assertNull(SessionInfo.getUserId());
		assertEquals("Please log in to play", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void stoppingServiceRemovesWindow() throws Exception {
		foreground(true);
		service = Robolectric.buildService(FloatWindowService.class).create();
		AdDataUtilsTest.await(() -> !windows().isEmpty());
		// Destroying the service removes its window before this returns.
		service.destroy();
		assertTrue(windows().isEmpty());

		// Started in the background, so no window exists until a check sees the foreground.
		foreground(false);
		service = Robolectric.buildService(FloatWindowService.class).create();
		foreground(true);
		Thread.sleep(600); // a check posts a show that the main thread has not run when the service stops
		service.destroy();
		// The show posted before the destroy runs only now, and no window may remain after it.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(windows().isEmpty());
	}
}
