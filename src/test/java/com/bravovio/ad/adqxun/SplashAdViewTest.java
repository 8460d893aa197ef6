/*
 * Tests the 1kxun splash. It requests items from /api/splashes, shows each item for its duration
 * with a countdown, and sends a show track per item and click tracks on a click; it dismisses
 * after the last item, and the next splash request carries the shows recorded. Timers run on
 * Robolectric's paused main looper and are advanced in whole seconds with advance, while network
 * results are polled with await. The tests also cover the two-second answer timeout, a first image
 * that loads late, and an expired item.
 */
package com.bravovio.ad.adqxun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.bravovio.ad.AdConfigure;
import com.bravovio.ad.AdDataUtils;
import com.bravovio.ad.AdDataUtilsTest;
import com.bravovio.ad.BaseAd;
import com.bravovio.ad.vendors.AdQxun;
import com.bravovio.stubs.AdApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashAdViewTest {
	private static final String SPLASHES = "/api/splashes";
	private AdApiServer server;
	private Activity activity;
	private final List<String> events = new ArrayList<>();
	private BaseAd ad;

	@Before
	public void setUp() throws Exception {
		server = AdApiServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdDataUtils.init(activity);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private SplashAdView newSplash() {
		// Each call builds a new ad, keeps it in ad so tests can click it, and replaces the
		// activity's content with it.
		ad = AdQxun.getAdGenerator().createAdView(AdConfigure.AD_TYPE_SPLASH, "splash-1", null, activity, null, AdDataUtilsTest.recorder(events));
		activity.setContentView(ad.getAdView());
		return (SplashAdView) ad.getAdView();
	}

	private static void advance(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void splashShowsEachItemForItsDurationAndReportsIt() throws Exception {
		SplashAdView splash = newSplash();
		AdDataUtilsTest.await(() -> server.requests(SPLASHES + "/show_track").size() == 1);
		assertTrue(server.requests(SPLASHES + "/show_track").get(0).contains("\"ad_id\":\"101\""));
		assertEquals(View.VISIBLE, splash.countdownView.getVisibility());
		// The first item, id 101, starts its countdown at "4 s".
		assertEquals("4 s", splash.countdownView.getText().toString());
		AdDataUtilsTest.await(() -> server.requests("/track/splash/show").size() == 1);

		ad.click();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(server.host + "/pages/landing.html", shadowOf(activity).getNextStartedActivity().getDataString());
		AdDataUtilsTest.await(() -> server.requests(SPLASHES + "/click_track").size() == 1 && server.requests("/track/splash/click").size() == 1);
		assertTrue(server.requests(SPLASHES + "/click_track").get(0).contains("\"ad_id\":\"101\""));

		// Four seconds later the second item, 102, is shown: a second show_track is sent and the
		// countdown reads "3 s".
		advance(4);
		AdDataUtilsTest.await(() -> server.requests(SPLASHES + "/show_track").size() == 2);
		assertTrue(server.requests(SPLASHES + "/show_track").get(1).contains("\"ad_id\":\"102\""));
		assertEquals("3 s", splash.countdownView.getText().toString());
		// Two seconds into the second item there is still no dismiss, and onAdShow appears once
		// for the whole splash although two items were shown.
		advance(2);
		assertEquals("[onAdShow[0], onAdClick[0]]", events.toString());
		advance(1);
		// The third second ends the last item and fires onAdDismiss.
		assertEquals("[onAdShow[0], onAdClick[0], onAdDismiss[0]]", events.toString());

		// The new splash's request, the second one to /api/splashes, lists the shows of 101 and
		// then 102.
		newSplash();
		AdDataUtilsTest.await(() -> server.requests(SPLASHES).size() == 2);
		String body = server.requests(SPLASHES).get(1);
		assertTrue(body, body.matches(".*\"shows\":\\[\\{\"item_id\":101,.*\\},\\{\"item_id\":102,.*"));
	}

	@Test
	public void noAnswerWithinTwoSecondsFailsAndALateAnswerIsOnlyPreloaded() throws Exception {
		// The server holds the answer 1.5 s of real time. Advancing the looper 2 simulated seconds
		// fires the timeout before the answer arrives.
		server.delay(SPLASHES, 1500);
		SplashAdView splash = newSplash();
		advance(2);
		assertEquals("[onReceiveAdFailed[0, 0]]", events.toString());
		// The late answer still has its image fetched, but items stay null and no further event
		// fires.
		AdDataUtilsTest.await(() -> server.requests("/images/splash2_720x1280.png").size() == 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, splash.items);
		assertEquals("[onReceiveAdFailed[0, 0]]", events.toString());
	}

	@Test
	public void aFirstImageThatLoadsAfterTheNextItemStillReportsTheShow() throws Exception {
		// The first image is held back 1 s. After the 4 s advance the second item is showing, yet
		// the first show track still arrives, and onAdShow fires only once.
		server.delay("/images/splash1_720x1280.png", 1000);
		SplashAdView splash = newSplash();
		AdDataUtilsTest.await(() -> splash.items != null);
		advance(4);
		AdDataUtilsTest.await(() -> server.requests("/track/splash/show").size() == 1 && server.requests(SPLASHES + "/show_track").size() == 2);
		assertEquals("[onAdShow[0]]", events.toString());
	}

	@Test
	public void expiredItemFails() throws Exception {
		// Answers with one item whose end_at of 1000 marks it as already ended.
		server.addContext(SPLASHES, exchange -> {
			byte[] answer = ("{\"status\":\"success\",\"data\":[{\"id\":7,\"image\":\"" + server.host + "/images/old_10x10.png\",\"end_at\":1000}]}")
					.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		newSplash();
		AdDataUtilsTest.await(() -> !events.isEmpty());
		advance(3);
		assertEquals("[onReceiveAdFailed[0, 0]]", events.toString());
		// The expired item's image is never requested.
		assertTrue(server.requests("/images/old_10x10.png").isEmpty());
	}
}
