/*
 * Checks that AdTrackReporter sends show and click tracks, each carrying its ad id, to the splash
 * track endpoints, and fetches every extra url passed to reportOther.
 */
package com.bravovio.ad;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.bravovio.stubs.AdApiServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Show, click and other tracking reach the ad API.
 */
@RunWith(RobolectricTestRunner.class)
public class AdTrackReporterTest {
	private AdApiServer server;

	@Before
	public void setUp() throws Exception {
		server = AdApiServer.start();
		AdDataUtils.init(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void showClickAndOtherTracksReachTheServer() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		AdTrackReporter.reportShow(context, "12");
		AdTrackReporter.reportClick(context, "34");
		AdTrackReporter.reportOther(new String[] {server.host + "/track/a", server.host + "/track/b"});
		// A null url array must be accepted: no exception and no request.
		AdTrackReporter.reportOther(null);
		// The reports arrive asynchronously, so the test polls until all three paths have been
		// hit. It then checks /track/a separately, expecting exactly one request.
		AdDataUtilsTest.await(() -> server.requests("/api/splashes/show_track").size() == 1
				&& server.requests("/api/splashes/click_track").size() == 1
				&& server.requests("/track/b").size() == 1);
		// The track body is JSON whose ad_id field is the string passed in.
		assertEquals("12", new JSONObject(server.requests("/api/splashes/show_track").get(0)).getString("ad_id"));
		assertEquals("34", new JSONObject(server.requests("/api/splashes/click_track").get(0)).getString("ad_id"));
		assertEquals(1, server.requests("/track/a").size());
	}
}
