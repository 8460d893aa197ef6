package com.bravovio.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bravovio.ad.AdConfigure;
import com.bravovio.stubs.AdApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Runs ExampleActivity under Robolectric with the stand-in ad API server on this machine, as a
 * person would use it, and prints what the ad SDK received and showed.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
	private static final String[] PATHS = {"/api/sites", "/api/app/interstitial_ad/request",
			"/images/interstitial_300x400.png", "/api/app/interstitial_ad/show_track", "/track/interstitial/show"};

	@Test
	public void run() throws Exception {
		AdApiServer server = AdApiServer.start();
		try {
			System.out.println("stand-in ad API server: " + server.host);
			final ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
			waitFor(() -> AdConfigure.getAdSites(ExampleActivity.KEY) != null);
			System.out.println("SDK received the ad config: " + AdConfigure.getAdSites(ExampleActivity.KEY).toJson());
			activity.loadAd();
			waitFor(activity::isAdReady);
			activity.showAd();
			waitFor(() -> server.requests("/track/interstitial/show").size() > 0);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			ViewGroup ad = (ViewGroup) activity.adView.getChildAt(0);
			System.out.println("on screen: interstitial " + (activity.adView.getVisibility() == View.VISIBLE ? "visible" : "hidden")
					+ ", image " + ad.getChildAt(0).getWidth() + "x" + ad.getChildAt(0).getHeight()
					+ ", close button " + (ad.getChildAt(1).getVisibility() == View.VISIBLE ? "visible" : "hidden"));
			for (String path : PATHS) {
				System.out.println("server got " + path + " x" + server.requests(path).size());
			}
			System.out.println("user taps Close");
			ad.getChildAt(1).performClick();
		} finally {
			server.stop();
		}
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500 && !condition.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		if (!condition.call()) {
			throw new IllegalStateException("no answer from the SDK");
		}
	}
}
