package com.bravovio.ad.adqxun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebViewClient;

import com.bravovio.ad.AdConfigure;
import com.bravovio.ad.AdDataUtils;
import com.bravovio.ad.AdDataUtilsTest;
import com.bravovio.ad.vendors.AdQxun;
import com.bravovio.stubs.AdApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class BannerViewTest {
	private AdApiServer server;
	private Activity activity;
	private BannerView banner;
	private WebViewClient client;
	private final List<String> events = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		server = AdApiServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdDataUtils.init(activity);
		// The banner is created with no bundle and no parent view, and its listener writes to
		// events.
		banner = (BannerView) AdQxun.getAdGenerator().createAdView(AdConfigure.AD_TYPE_BANNER, "banner-1", null, activity, null, AdDataUtilsTest.recorder(events)).getAdView();
		client = shadowOf(banner.webView).getWebViewClient();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void bannerLoadsItsPageAndHearsThePage() throws Exception {
		// onReceiveAd is the first event, fired once the banner request has been answered.
		AdDataUtilsTest.await(() -> !events.isEmpty());
		assertEquals("[onReceiveAd[0]]", events.toString());
		assertTrue(server.requests("/api/app/banner/request").get(0).contains("\"key\":\"banner-1\""));
		String page = shadowOf(banner.webView).getLastLoadedUrl();
		assertEquals(server.host + "/pages/banner.html", page);
		// The banner stays GONE until the page says it is ready.
		assertEquals(View.GONE, banner.getVisibility());

		// The page's tcad:// urls, sent as its image load (ready), a tap (clicked) and a failed image would send them.
		String html;
		// The served html is read directly, so the tcad urls under test are exactly those the page
		// would send, in the order they appear.
		try (InputStream in = new URL(page).openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		Matcher m = Pattern.compile("tcad://[^'\"]+").matcher(html);
		List<String> urls = new ArrayList<>();
		while (m.find()) {
			urls.add(m.group());
		}
		assertEquals("[tcad://clicked/out" + server.host + "/pages/landing.html, tcad://ready-to-show, tcad://no-ad-to-show]", urls.toString());
		// Each tcad url is consumed (returns true); ready-to-show makes the banner VISIBLE.
		assertTrue(client.shouldOverrideUrlLoading(banner.webView, urls.get(1)));
		assertEquals(View.VISIBLE, banner.getVisibility());
		// For a clicked url, the text after "out" is opened as a url in a new activity.
		assertTrue(client.shouldOverrideUrlLoading(banner.webView, urls.get(0)));
		assertEquals(server.host + "/pages/landing.html", shadowOf(activity).getNextStartedActivity().getDataString());
		// no-ad-to-show ends the sequence with onReceiveAdFailed.
		assertTrue(client.shouldOverrideUrlLoading(banner.webView, urls.get(2)));
		assertEquals("[onReceiveAd[0], onAdShow[0], onReceiveAdFailed[0, 0]]", events.toString());
	}

	@Test
	public void pageScriptGetsTheBridgeOnlyWhenTheAppTargetsApi17OrLater() {
		assertNotNull(shadowOf(banner.webView).getJavascriptInterface("kankan"));
		// The target SDK is lowered before a second banner is built, and that banner gets no
		// bridge.
		activity.getApplicationInfo().targetSdkVersion = 16;
		BannerView old = (BannerView) AdQxun.getAdGenerator().createAdView(AdConfigure.AD_TYPE_BANNER, "banner-1", null, activity, null, AdDataUtilsTest.recorder(events)).getAdView();
		assertNull(shadowOf(old.webView).getJavascriptInterface("kankan"));
	}

	@Test
	public void otherTcadUrls() {
		assertTrue(client.shouldOverrideUrlLoading(banner.webView, "tcad://ready-to-show"));
		// A second ready-to-show adds no second onAdShow, so a show is reported only once per
		// banner.
		assertTrue(client.shouldOverrideUrlLoading(banner.webView, "tcad://ready-to-show"));
		// A clicked path without the out prefix goes to onAdAction with the rest of the path
		// ("video/7").
		assertTrue(client.shouldOverrideUrlLoading(banner.webView, "tcad://clicked/video/7"));
		// Ordinary http urls are not intercepted and load in the WebView.
		assertFalse(client.shouldOverrideUrlLoading(banner.webView, server.host + "/pages/landing.html"));
		assertEquals("[onAdShow[0], onAdAction[video/7]]", events.toString());
	}
}
