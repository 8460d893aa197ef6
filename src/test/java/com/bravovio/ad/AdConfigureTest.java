/*
 * Robolectric tests of AdConfigure's vendor choice and interval checks. Before each test, one
 * default sites config is applied: interstitial interval 60, banner interval -1, and four
 * interstitial vendors that differ in weight, vendor name and orientation support. picks draws 200
 * times and collects the keys drawn, with null for no vendor. Tests therefore assert which vendors
 * can come out, not the result of one random draw.
 */
package com.bravovio.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bravovio.ad.modules.ApiSitesResult;
import com.bravovio.ad.modules.ApiSitesResult$TCApiSitesResultVendorConfigItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Vendor choice over the applied sites config, and intervals.
 */
@RunWith(RobolectricTestRunner.class)
public class AdConfigureTest {
	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		AdDataUtils.init(context);
		// The null key sets the default config; intervals and vendors are read from this JSON.
		AdConfigure.setAdSites(null, new ApiSitesResult("{\"intervals\":{\"interstitial\":60,\"banner\":-1},"
				+ "\"vendors\":{\"interstitial\":["
				+ "{\"key\":\"a\",\"vendor\":\"1kxun\",\"weight\":3,\"is_landscape_support\":false,\"is_portrait_support\":true},"
				+ "{\"key\":\"b\",\"vendor\":\"x-vast-pre\",\"weight\":5,\"is_landscape_support\":true,\"is_portrait_support\":true},"
				+ "{\"key\":\"c\",\"vendor\":\"vpon\",\"weight\":50,\"is_landscape_support\":true,\"is_portrait_support\":true},"
				+ "{\"key\":\"d\",\"vendor\":\"1kxun\",\"weight\":0,\"is_landscape_support\":true,\"is_portrait_support\":true}]}}"));
	}

	private Set<String> picks(int type, String exclude, int option) {
		Set<String> keys = new HashSet<>();
		// With weights 3 and 5, the chance that one of a or b never shows in 200 draws is about
		// (5/8)^200, near 10^-41.
		for (int i = 0; i < 200; i++) {
			ApiSitesResult$TCApiSitesResultVendorConfigItem item = AdConfigure.getRandomVendor(type,
					exclude == null ? null : Collections.singletonList(exclude), option);
			// A null entry records a draw with no vendor, so a result of {null} means nothing can
			// be drawn.
			keys.add(item == null ? null : item.key);
		}
		return keys;
	}

	@Test
	public void weightedPickSkipsUnreadyZeroWeightAndFilteredVendors() {
		// "vpon" has no registered generator, and a zero weight is never drawn.
		assertEquals(new HashSet<>(Arrays.asList("a", "b")), picks(3, null, 0));
		// Excluding "1kxun" removes a and zero-weight d, leaving only b.
		assertEquals(Collections.singleton("b"), picks(3, "1kxun", 0));
		assertEquals(Collections.singleton("b"), picks(3, null, AdConfigure.OPTION_INTER_PRE_ONLY));
		assertEquals(Collections.singleton("a"), picks(3, null, AdConfigure.OPTION_INTER_UNPRE_ONLY));
		// a lacks landscape support and d has weight 0, so only b remains.
		assertEquals(Collections.singleton("b"), picks(3, null, AdConfigure.OPTION_LANDSCAPE_ONLY));
		// Landscape-only leaves b, and excluding its vendor leaves nothing.
		assertEquals(Collections.singleton((String) null), picks(3, "x-vast-pre", AdConfigure.OPTION_LANDSCAPE_ONLY));
		// Types without a vendor list, and types the config leaves out, give nothing.
		assertEquals(Collections.singleton((String) null), picks(AdConfigure.AD_TYPE_FIRST_FOCUS, null, 0));
		// The banner type has an interval but no vendor list.
		assertEquals(Collections.singleton((String) null), picks(AdConfigure.AD_TYPE_BANNER, null, 0));
	}

	@Test
	public void intervalPassesOnlyWhenMoreThanItHasElapsedSinceTheLastTime() {
		// No last time has been set yet, so the check passes.
		assertTrue(AdConfigure.checkInterval(context, null, AdConfigure.AD_TYPE_INTERSTITIAL));
		AdConfigure.setLastTime(context, null, AdConfigure.AD_TYPE_INTERSTITIAL);
		// Just after setLastTime, the 60-unit interval has not elapsed.
		assertFalse(AdConfigure.checkInterval(context, null, AdConfigure.AD_TYPE_INTERSTITIAL));
		// The last time is kept per key; a key without a config never passes.
		assertFalse(AdConfigure.checkInterval(context, "other", AdConfigure.AD_TYPE_INTERSTITIAL));
		// Copies the default config under "other"; its last time is still unset, so the next check
		// passes.
		AdConfigure.setAdSites("other", AdConfigure.getAdSites(null));
		assertTrue(AdConfigure.checkInterval(context, "other", AdConfigure.AD_TYPE_INTERSTITIAL));
		// A negative interval and a type without one never pass.
		assertFalse(AdConfigure.checkInterval(context, null, AdConfigure.AD_TYPE_BANNER));
		// The config gives no interval for the native type.
		assertFalse(AdConfigure.checkInterval(context, null, AdConfigure.AD_TYPE_NATIVE));
	}
}
