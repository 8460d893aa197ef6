/*
 * Robolectric tests that drive AdDataUtils against a stub ad API server, started before each test
 * and stopped after it. Tests record request, show and click rows, call fetchAdConfig, then wait
 * with await for the upload and the applied config. They check the report body the server
 * received, that the next report is empty after a successful upload, that a failed upload keeps
 * the rows and applies no config, that init restores a saved config, and the default report key.
 */
package com.bravovio.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.bravovio.ad.modules.ApiSitesResult;
import com.bravovio.stubs.AdApiServer;
import com.bravovio.util.PreferenceUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The ad SDK's statistics, site config and media cache, through AdDataUtils as a host app calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class AdDataUtilsTest {
	private AdApiServer server;
	private Context context;

	@Before
	public void setUp() throws Exception {
		server = AdApiServer.start();
		context = RuntimeEnvironment.getApplication();
		AdDataUtils.init(context);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Waits, with a bound, until the condition holds, running what was posted to the main thread. */
	public static void await(Callable<Boolean> condition) throws Exception {
		// Bounded at 10 s, polling every 20 ms.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			// Runs what was posted to the main looper, so results delivered there are applied
			// before the condition is checked again.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** An ad listener that adds each call to events, as its name and arguments: "onAdShow[0]". */
	public static AdListener recorder(final List<String> events) {
		return (AdListener) Proxy.newProxyInstance(AdListener.class.getClassLoader(), new Class<?>[]{AdListener.class},
				(proxy, method, args) -> events.add(method.getName() + Arrays.toString(args)) ? null : null);
	}

	@Test
	public void fetchAdConfigReportsRecordsAndAppliesTheSitesConfig() throws Exception {
		AdDataUtils.recordRequest("k1", "1kxun", 3, "pos", true);
		// The fifth argument, 7, comes back as the show's id in the report; the null-key show goes
		// under the default key.
		AdDataUtils.recordShow("k1", "1kxun", 3, "pos", 7);
		AdDataUtils.recordClick("k1", "admob", 3, "pos");
		AdDataUtils.recordShow(null, "1kxun", 1, "global");

		AdDataUtils.fetchAdConfig(context, "k1");
		// Blocks until fetchAdConfig has applied a sites config under key k1.
		await(() -> AdConfigure.getAdSites("k1") != null);

		// The first body posted to /api/sites is the report built from the recorded rows.
		JSONObject report = new JSONObject(server.requests("/api/sites").get(0));
		assertEquals("k1", report.getString("key"));
		assertEquals(1, report.getJSONArray("requests").length());
		assertEquals(7, report.getJSONArray("shows").getJSONObject(0).getInt("id"));
		assertEquals("admob", report.getJSONArray("clicks").getJSONObject(0).getString("vendor"));
		assertNotNull(report.getJSONObject("device").getString("udid"));
		assertEquals("1kxun", AdConfigure.getAdSites("k1").vendors.interstitial[0].vendor);
		assertNotNull(AdConfigure.getAdSites(null));
		// For key k1 the config is saved under the preference name prefixed with the key.
		assertNotNull(PreferenceUtils.getString("k1sites_result_pref", null));

		// The uploaded rows are gone: the next report is empty.
		AdDataUtils.fetchAdConfig(context, "k1");
		await(() -> server.requests("/api/sites").size() == 2);
		// The second report has no shows, so the rows sent in the first upload were deleted.
		assertEquals(0, new JSONObject(server.requests("/api/sites").get(1)).getJSONArray("shows").length());
	}

	@Test
	public void aFailedUploadKeepsTheRecordsForTheNextReport() throws Exception {
		// The stub answers this path with HTTP 500.
		server.fail("/api/sites", 500);
		AdDataUtils.recordShow("k2", "1kxun", 3, "pos");
		AdDataUtils.fetchAdConfig(context, "k2");
		await(() -> server.requests("/api/sites").size() == 1);
		// The extra sleep and idle let any handling of the failed response finish before the rows
		// are checked.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();

		String report = AdDataUtils.buildReportJson(context, "k2");
		assertEquals(1, new JSONObject(report).getJSONArray("shows").length());
		// A failed upload applies no config for k2.
		assertNull(AdConfigure.getAdSites("k2"));
	}

	@Test
	public void initRestoresTheLastSavedSitesConfig() {
		String saved = "{\"vendors\":{\"banner\":[{\"key\":\"b\",\"vendor\":\"1kxun\",\"weight\":1}]}}";
		// The null key uses the unprefixed preference name.
		PreferenceUtils.putString("sites_result_pref", saved);
		// Clearing the in-memory config means the assertion below can pass only if init loads the
		// saved one.
		AdConfigure.setAdSites(null, null);
		AdDataUtils.init(context);
		assertEquals("b", AdConfigure.getAdSites(null).vendors.banner[0].key);
	}

	@Test
	public void reportWithoutKeyUsesTheManifestId() throws Exception {
		// With a null key, the report uses the id "tcad-demo" taken from the manifest.
		assertEquals("tcad-demo", new JSONObject(AdDataUtils.buildReportJson(context, null)).getString("key"));
	}
}
