/*
 * Tests NativeAdAdapter, which wraps a content adapter and inserts one native ad row at the
 * position the server answers, shifting later content down by one. The adapter helper fills
 * content rows "c0", "c1", … and a binder that creates the holder's views on the first bind and
 * afterwards only sets the title. setUp installs a native site config with one 1kxun vendor under
 * KEY. The tests cover row placement and request fields, show and click reports, taps with and
 * without a click url, exclusion of failed vendors, reload, content growing past the ad position,
 * and AdMob ad views swapped on a recycled row.
 */
package com.bravovio.ad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravovio.ad.modules.ApiSitesResult;
import com.bravovio.ad.vendors.AdMob;
import com.bravovio.stubs.AdApiServer;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class NativeAdAdapterTest {
	private static final String KEY = "native-test";
	/**
	 * One vendor entry for the native config, filled with key and vendor name; the weight is
	 * always 10.
	 */
	private static final String VENDOR = "{\"key\":\"%s\",\"vendor\":\"%s\",\"weight\":10}";
	private AdApiServer server;
	private Activity activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		server = AdApiServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdDataUtils.init(activity);
		AdConfigure.setAdSites(KEY, new ApiSitesResult("{\"vendors\":{\"native\":[" + String.format(VENDOR, "native-1", "1kxun") + "]}}"));
		list = new ListView(activity);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private NativeAdAdapter adapter(int rows) {
		ArrayAdapter<String> content = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1);
		for (int i = 0; i < rows; i++) {
			content.add("c" + i);
		}
		return new NativeAdAdapter(activity, content, (holder, context, info) -> {
			// A recycled holder already has its views, so only the title is rebound on it.
			if (holder.contentView == null) {
				holder.titleView = new TextView(context);
				holder.contentView = holder.titleView;
				holder.extraTextView = new TextView(context);
				holder.imageView = new ImageView(context);
			}
			holder.titleView.setText(info.adTitle);
		}).setAdKey(KEY).setAutoLoad(true);
	}

	private NativeViewHolder adRow(NativeAdAdapter adapter, View convertView) {
		// In these tests the ad answer places the ad at position 2, so the view built there
		// carries the ad row's NativeViewHolder as its tag.
		return (NativeViewHolder) adapter.getView(2, convertView, list).getTag();
	}

	private String report(String table) {
		String json = AdDataUtils.buildReportJson(activity, KEY);
		// The report JSON is cut from the table's quoted name to the end, so a match is only
		// counted from that table onward.
		return json.substring(json.indexOf("\"" + table + "\""));
	}

	// The ad row at the ad's position, content shifted, the show recorded once; detaching the list
	// releases the ad.
	@Test
	public void listShowsAdRowAtItsPosition() throws Exception {
		activity.setContentView(list);
		NativeAdAdapter adapter = adapter(5).setType("movie").setYear("2016").setStatTag("home");
		list.setAdapter(adapter);
		// Five content rows plus the one ad row.
		AdDataUtilsTest.await(() -> list.getCount() == 6);
		String sent = server.requests("/api/nativeAds").get(0);
		assertTrue(sent, sent.contains("\"key\":\"native-1\"") && sent.contains("\"type\":\"movie\"") && sent.contains("\"year\":\"2016\""));
		assertEquals("c1", list.getItemAtPosition(1));
		// The ad row has no item, and every later content row moves down one: item 3 is "c2" and
		// item 5 is "c4".
		assertNull(list.getItemAtPosition(2));
		assertEquals("c2", list.getItemAtPosition(3));
		assertEquals("c4", list.getItemAtPosition(5));
		assertTrue(list.getChildAt(2) instanceof NativeAdLayout);
		NativeViewHolder holder = adRow(adapter, null);
		assertEquals("Native ad", holder.titleView.getText().toString());
		assertEquals("Ad", holder.nativeLayout.typeLabel.getText().toString());
		assertSame(holder.nativeLayout.actionButton, holder.buttonView);
		// At an exact width of 640 the layout and its content view both measure 360 high (640 × 9
		// / 16), a 16:9 shape.
		holder.nativeLayout.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY), 0);
		assertEquals(360, holder.nativeLayout.getMeasuredHeight());
		assertEquals(360, holder.contentView.getMeasuredHeight());
		AdDataUtilsTest.await(() -> holder.imageView.getDrawable() != null);
		// Splitting on the stat tag's position field and subtracting one counts exactly one
		// recorded show.
		assertEquals(1, report("shows").split("\"position\":\"home\"").length - 1);
		((ViewGroup) list.getParent()).removeView(list);
		// Removing the list from its parent detaches the adapter: the ad row is dropped (5 rows
		// again) and the wrapper is released.
		assertEquals(5, adapter.getCount());
		assertNull(adapter.adViewWrapper);
	}

	// The row's tap reports the click track and opens the out url; the adapter's own
	// listener opens clickUrl and records the click.
	@Test
	public void tapOnAdRowTracksAndOpensUrl() throws Exception {
		NativeAdAdapter adapter = adapter(5);
		list.setAdapter(adapter);
		AdDataUtilsTest.await(() -> adapter.getCount() == 6);
		NativeViewHolder holder = adRow(adapter, null);
		// A tap on the content view opens the plain landing url and sends a click track carrying
		// the ad's id "7".
		holder.contentView.performClick();
		assertEquals(server.host + "/landing", shadowOf(activity).getNextStartedActivity().getDataString());
		AdDataUtilsTest.await(() -> server.requests("/api/nativeAds/click_track").size() == 1);
		assertTrue(server.requests("/api/nativeAds/click_track").get(0).contains("\"id\":\"7\""));
		// A tap on the layout itself goes through the adapter's own listener, which opens the url
		// prefixed with "out" and records a click of type 5 in the report.
		holder.nativeLayout.performClick();
		assertEquals("out" + server.host + "/landing", shadowOf(activity).getNextStartedActivity().getDataString());
		assertTrue(report("clicks").contains("\"type\":5"));
	}

	// A native ad without a click url: the tap is tracked and opens nothing.
	@Test
	public void tapOnAdWithoutClickUrlOnlyTracks() throws Exception {
		// Replaces the stub's handler with one that answers the ad request without any click url.
		// Other paths under the same context still go to the stub's normal handler.
		server.addContext("/api/nativeAds", exchange -> {
			if (!exchange.getRequestURI().getPath().equals("/api/nativeAds")) {
				server.handle(exchange);
				return;
			}
			// The ad still has an image (320×180) and position 2, so it is placed exactly as in
			// the other tests.
			byte[] answer = ("{\"data\":{\"id\":8,\"image\":\"" + server.host + "/images/native_320x180.png\",\"width\":320,\"height\":180,\"position\":2,\"name\":\"No url\"}}").getBytes("UTF-8");
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		NativeAdAdapter adapter = adapter(5);
		list.setAdapter(adapter);
		AdDataUtilsTest.await(() -> adapter.getCount() == 6);
		adRow(adapter, null).contentView.performClick();
		AdDataUtilsTest.await(() -> server.requests("/api/nativeAds/click_track").size() == 1);
		// Nothing was started, because there is no url to open.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	// A failed vendor is excluded and the next one tried, until none is left.
	@Test
	public void failedVendorsAreExcluded() throws Exception {
		int[] made = {0};
		// The fake facebook generator fails synchronously and counts how often it is asked.
		AdConfigure.register("facebook", new AdGenerator() {
			@Override
			public BaseAd createAdView(int type, String key, Bundle bundle, Activity a, ViewGroup parent, AdListener listener) {
				made[0]++;
				listener.onReceiveAdFailed(AdConfigure.AD_VENDOR_FACEBOOK, 0);
				return new BaseAd(AdConfigure.AD_VENDOR_FACEBOOK, listener) {};
			}
		});
		AdConfigure.setAdSites(KEY, new ApiSitesResult("{\"vendors\":{\"native\":[" + String.format(VENDOR, "native-1", "1kxun")
				+ "," + String.format(VENDOR, "native-2", "facebook") + "]}}"));
		// The 1kxun request answers 500, so both listed vendors fail.
		server.fail("/api/nativeAds", 500);
		NativeAdAdapter adapter = adapter(5);
		list.setAdapter(adapter);
		AdDataUtilsTest.await(() -> made[0] == 1 && server.requests("/api/nativeAds").size() == 1);
		// The sleep and the looper drain give any retry time to run. The counts still at one show
		// that neither vendor was tried again, and no ad row was added.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, made[0]);
		assertEquals(1, server.requests("/api/nativeAds").size());
		assertEquals(5, adapter.getCount());
	}

	// Reload refreshes the 1kxun native ad; its is_ad flag hides the type label.
	@Test
	public void reloadTakesIsAdAsTitleVisibility() throws Exception {
		NativeAdAdapter adapter = adapter(5);
		list.setAdapter(adapter);
		AdDataUtilsTest.await(() -> adapter.getCount() == 6);
		NativeViewHolder holder = adRow(adapter, null);
		assertEquals(View.VISIBLE, holder.nativeLayout.typeLabel.getVisibility());
		Bundle bundle = new Bundle();
		bundle.putString("tag", "action");
		// Reloading through the wrapper sends a second request that carries the bundle's tag. The
		// test waits for nativeInfo.showTitle to turn false before it rebinds.
		adapter.adViewWrapper.reload(bundle);
		AdDataUtilsTest.await(() -> !adapter.nativeInfo.showTitle);
		assertTrue(server.requests("/api/nativeAds").get(1).contains("\"tag\":\"action\""));
		// Rebinding with the old layout as convertView reuses it, and the label is now GONE.
		assertEquals(View.GONE, adRow(adapter, holder.nativeLayout).nativeLayout.typeLabel.getVisibility());
	}

	// Fewer content rows than the ad's position: no ad row until the content grows past it.
	@Test
	public void adRowOnlyWhenContentReachesPosition() throws Exception {
		NativeAdAdapter adapter = adapter(2);
		list.setAdapter(adapter);
		// The ad info arrives, but two content rows never reach position 2, so no ad row is
		// inserted.
		AdDataUtilsTest.await(() -> adapter.nativeInfo != null);
		assertEquals(2, adapter.getCount());
		assertEquals("c1", adapter.getItem(1));
		((ArrayAdapter<String>) adapter.contentAdapter).add("c2");
		assertEquals(4, adapter.getCount());
		assertNull(adapter.getItem(2));
		assertEquals("c2", adapter.getItem(3));
	}

	// The AdMob native ad (app install, then content on the recycled row) binds the
	// holder's views inside the matching ad view.
	@Test
	public void admobNativeAdBindsInsideItsAdView() throws Exception {
		// The admob entry's key is passed through as written; the bound text below is expected to
		// carry its unit name.
		AdConfigure.setAdSites(KEY, new ApiSitesResult("{\"vendors\":{\"native\":[" + String.format(VENDOR, "2,unit-5", "admob") + "]}}"));
		NativeAdAdapter adapter = adapter(5).setAdVendor("admob");
		list.setAdapter(adapter);
		AdDataUtilsTest.await(() -> adapter.getCount() == 6);
		NativeViewHolder holder = adRow(adapter, null);
		// The first AdMob ad is an app-install ad, so the holder's layout is wrapped in a
		// NativeAppInstallAdView.
		assertTrue(holder.containerView instanceof NativeAppInstallAdView);
		assertSame(holder.containerView, holder.nativeLayout.getParent());
		assertEquals("Ad unit-5|Placeholder ad|Open", holder.extraTextView.getText() + "|" + holder.titleView.getText() + "|" + holder.buttonView.getText());
		((AdMob) adapter.adViewWrapper).onContentAdLoaded(new NativeContentAd("unit-6"));
		for (int i = 0; i < 2; i++) {
			assertSame(holder, adRow(adapter, holder.containerView));
			assertTrue(holder.containerView instanceof NativeContentAdView);
			assertEquals(1, ((ViewGroup) holder.containerView).getChildCount());
			assertSame(holder.containerView, holder.nativeLayout.getParent());
		}
		assertEquals("Ad unit-6|Placeholder ad|Open", holder.extraTextView.getText() + "|" + holder.titleView.getText() + "|" + holder.buttonView.getText());
	}
}
