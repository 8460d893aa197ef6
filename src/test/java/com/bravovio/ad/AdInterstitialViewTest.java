/*
 * Exercises the interstitial ad view under Robolectric against a local stub API server. The tests
 * cover a config fetch followed by load, show, click and close; falling back to the other vendor
 * after a failure; a fixed vendor that is not retried; and no new ad within the interval after a
 * show. Every view comes from newAdView, which attaches the shared event recorder. setUp registers
 * a fake "provider" vendor and installs two site configs: "two" weighs a failing provider key
 * equally against a 1kxun key, and "one" holds a single working provider key.
 */
package com.bravovio.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bravovio.ad.modules.ApiSitesResult;
import com.bravovio.stubs.AdApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdInterstitialViewTest {
	private static final String REQUEST = "/api/app/interstitial_ad/request";
	private AdApiServer server;
	private Activity activity;
	private final List<String> events = new ArrayList<>();
	/** Keys of the ads asked of the "provider" vendor; its keys starting with "bad" fail at once. */
	private final List<String> tried = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		server = AdApiServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdDataUtils.init(activity);
		// The fake generator calls onReceiveAdFailed before it returns the ad, so the view hears
		// of the failure while createAdView is still running.
		AdConfigure.register("provider", new AdGenerator() {
			@Override
			public BaseAd createAdView(int type, String key, Bundle bundle, Activity a, ViewGroup parent, AdListener listener) {
				tried.add(key);
				if (key.startsWith("bad")) {
					listener.onReceiveAdFailed(AdConfigure.AD_VENDOR_PROVIDER, 0);
				}
				return new BaseAd(AdConfigure.AD_VENDOR_PROVIDER, listener) {
					@Override
					public boolean show() {
						return true;
					}
				};
			}
		});
		// Both entries weigh 5, so the draw may pick either vendor first. The interstitial
		// interval of 60 is in force for the test that loads again right after a show.
		AdConfigure.setAdSites("two", new ApiSitesResult("{\"intervals\":{\"interstitial\":60},\"vendors\":{\"interstitial\":["
				+ "{\"key\":\"bad-1\",\"vendor\":\"provider\",\"weight\":5},{\"key\":\"inter-1\",\"vendor\":\"1kxun\",\"weight\":5}]}}"));
		AdConfigure.setAdSites("one", new ApiSitesResult("{\"intervals\":{\"interstitial\":60},\"vendors\":{\"interstitial\":["
				+ "{\"key\":\"good-1\",\"vendor\":\"provider\",\"weight\":5}]}}"));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private AdInterstitialView newAdView(String key) {
		AdInterstitialView view = new AdInterstitialView(activity);
		view.setAdKey(key);
		view.setListener(AdDataUtilsTest.recorder(events));
		// Setting the view as content replaces whatever an earlier newAdView call attached.
		activity.setContentView(view);
		return view;
	}

	@Test
	public void interstitialIsLoadedShownClickedAndClosed() throws Exception {
		// The view is built only after the sites for "game-1" have arrived from the server, so
		// that loadAd can find them.
		AdDataUtils.fetchAdConfig(activity, "game-1");
		AdDataUtilsTest.await(() -> AdConfigure.getAdSites("game-1") != null);
		final AdInterstitialView view = newAdView("game-1");
		view.loadAd();
		AdDataUtilsTest.await(view::isAvailable);
		assertTrue(server.requests(REQUEST).get(0).contains("\"key\":\"inter-1\""));
		// A loaded interstitial stays GONE until show is called.
		assertEquals(View.GONE, view.getVisibility());

		assertTrue(view.show());
		assertEquals(View.VISIBLE, view.getVisibility());
		// Inside the ad's container, child 0 is the ad content that takes the click and child 1 is
		// the control that closes it.
		ViewGroup ad = (ViewGroup) view.getChildAt(0);
		assertEquals(View.VISIBLE, ad.getChildAt(0).getVisibility());
		// A show sends two separate reports: a track url and the API's show_track, which carries
		// the show key from the ad answer.
		AdDataUtilsTest.await(() -> server.requests("/track/interstitial/show").size() == 1);
		AdDataUtilsTest.await(() -> server.requests("/api/app/interstitial_ad/show_track").size() == 1);
		assertTrue(server.requests("/api/app/interstitial_ad/show_track").get(0).contains("\"key\":\"inter-show-1\""));

		ad.getChildAt(0).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(server.host + "/pages/landing.html", intent.getDataString());
		AdDataUtilsTest.await(() -> server.requests("/track/interstitial/click").size() == 1);

		// Closing hides the content (INVISIBLE) and ends the event sequence with onAdDismiss,
		// after onReceiveAd, onAdShow and onAdClick in that order.
		ad.getChildAt(1).performClick();
		assertEquals(View.INVISIBLE, ad.getChildAt(0).getVisibility());
		assertEquals("[onReceiveAd[0], onAdShow[0], onAdClick[0], onAdDismiss[0]]", events.toString());
	}

	@Test
	public void failedVendorIsExcludedAndAnotherTried() throws Exception {
		// With the request endpoint answering 500, the 1kxun vendor fails too. The view excludes
		// each failed vendor and draws from those left, so each vendor fails exactly once and
		// loading stops when none remain.
		server.fail(REQUEST, 500);
		newAdView("two").loadAd();
		AdDataUtilsTest.await(() -> events.size() == 2);
		Collections.sort(events); // either vendor may be drawn first
		assertEquals("[onReceiveAdFailed[0, 0], onReceiveAdFailed[21, 0]]", events.toString());
		assertEquals("[bad-1]", tried.toString());
		// Only one request reached the server, so the failed 1kxun vendor was not asked a second
		// time.
		assertEquals(1, server.requests(REQUEST).size());
	}

	@Test
	public void fixedVendorIsNotRetried() {
		// With the vendor fixed to "provider", only its bad-1 key is tried, and its failure ends
		// the load with no fallback to 1kxun.
		newAdView("two").setAdVendor("provider").loadAd();
		// Draining the main looper lets any posted retry run before the assertions check that none
		// happened.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[onReceiveAdFailed[21, 0]]", events.toString());
		assertEquals("[bad-1]", tried.toString());
	}

	@Test
	public void noNewAdWithinTheIntervalAfterAShow() {
		// The provider key in "one" succeeds synchronously, so show can be called right after
		// loadAd with no waiting.
		AdInterstitialView view = newAdView("one");
		view.loadAd();
		assertTrue(view.show());
		// A second view on the same key, loaded inside the interval, asks the provider for
		// nothing, so tried still holds only the first key.
		newAdView("one").loadAd();
		assertEquals("[good-1]", tried.toString());
	}
}
