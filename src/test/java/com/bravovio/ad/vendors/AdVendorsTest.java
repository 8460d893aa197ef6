/*
 * Tests the third-party vendor wrappers (AdMob interstitial and banner, Mobvista reward video,
 * Vungle) through AdInterstitialView and AdBannerView, with site configs set under a null key.
 * setUp resets, by reflection, the static database helper of AdDataUtils and Vungle's static
 * publisher. Ads show as dialogs: tapAndClose clicks the dialog's content and cancels it, and
 * records reads the request, show and click tables, each in insertion order, so tests can compare
 * what was stored.
 */
package com.bravovio.ad.vendors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bravovio.ad.AdBannerView;
import com.bravovio.ad.AdConfigure;
import com.bravovio.ad.AdDataUtils;
import com.bravovio.ad.AdDataUtilsTest;
import com.bravovio.ad.AdInterstitialView;
import com.bravovio.ad.AdListener;
import com.bravovio.ad.adqxun.BannerView;
import com.bravovio.ad.modules.ApiSitesResult;
import com.bravovio.stubs.AdApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class AdVendorsTest {
    private final List<String> events = new ArrayList<>();
    private final AdListener recorder = AdDataUtilsTest.recorder(events);
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        staticField(AdDataUtils.class, "databaseHelper").set(null, null); // records of this test only
        AdDataUtils.init(activity);
        staticField(Vungle.class, "sVunglePub").set(null, null); // each test starts as a new user
    }

    /**
     * Opens a private static field; callers pass null as the instance to get or set it.
     */
    private static Field staticField(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AdBannerView banner(String items) {
        AdConfigure.setAdSites(null, new ApiSitesResult("{\"intervals\":{},\"vendors\":{\"banner\":" + items + "}}"));
        AdBannerView view = new AdBannerView(activity);
        view.setListener(recorder);
        activity.setContentView(view);
        view.loadAd();
        // Draining the looper lets the vendor's posted callbacks run before the view is returned.
        idle();
        return view;
    }

    private AdInterstitialView load(String vendor, String items) {
        AdConfigure.setAdSites(null, new ApiSitesResult("{\"intervals\":{},\"vendors\":{\"interstitial\":" + items + "}}"));
        AdInterstitialView view = new AdInterstitialView(activity);
        view.setAdVendor(vendor);
        view.setListener(recorder);
        activity.setContentView(view);
        view.loadAd();
        idle();
        return view;
    }

    /** A person taps the ad, then backs out of it. */
    private static void tapAndClose(Dialog ad) {
        ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // Cancelling the dialog, as a back press would, is what produces onAdDismiss.
        ad.cancel();
        idle();
    }

    private static String records() throws Exception {
        // Builds "request:vendor/type/success", "show:vendor" and "click:vendor" entries, one
        // SELECT per table, each sorted by _id and joined by spaces.
        SQLiteDatabase db = ((SQLiteOpenHelper) staticField(AdDataUtils.class, "databaseHelper").get(null)).getReadableDatabase();
        StringBuilder sb = new StringBuilder();
        for (String q : new String[]{"'request:'||vendor||'/'||type||'/'||success FROM ad_request", "'show:'||vendor FROM ad_show", "'click:'||vendor FROM ad_click"}) {
            try (Cursor c = db.rawQuery("SELECT " + q + " ORDER BY _id", null)) {
                while (c.moveToNext()) sb.append(c.getString(0)).append(' ');
            }
        }
        return sb.toString().trim();
    }

    @Test
    public void admobInterstitialShowsAndReportsDismiss() throws Exception {
        AdInterstitialView view = load("admob", "[{\"vendor\":\"admob\",\"key\":\"unit-1\",\"weight\":1}]");
        assertTrue(view.show());
        assertEquals(View.VISIBLE, view.getVisibility());
        tapAndClose(ShadowDialog.getLatestDialog());
        assertEquals("[onReceiveAd[1], onAdShow[1], onAdDismiss[1]]", events.toString());
        // For AdMob the tap yields neither onAdClick nor a click row; only the request and the
        // show are stored.
        assertEquals("request:admob/3/1 show:admob", records());
    }

    @Test
    public void admobBannerShowsCroppedInABannerViewAndAFailedOneGivesWayToTheNextVendor() throws Exception {
        AdBannerView view = banner("[{\"vendor\":\"admob\",\"key\":\"unit-2\",\"weight\":1}]");
        // At a width of 300 the banner is 50 high, and the ad view is laid out from -10 to 310.
        // That is 320 wide and centred, with (320 − 300) / 2 = 10 cropped from each side.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, 300, view.getMeasuredHeight());
        View adView = ((ViewGroup) view.getChildAt(0)).getChildAt(0);
        assertEquals(50, view.getHeight());
        assertEquals(-10, adView.getLeft());
        assertEquals(310, adView.getRight());
        assertEquals("[onReceiveAd[1]]", events.toString());
        assertEquals("request:admob/1/1", records());

        events.clear();
        AdApiServer server = AdApiServer.start();
        // Replacing the static Random makes the draw deterministic for this one load.
        Field random = staticField(AdConfigure.class, "sRandom");
        random.set(null, new Random() {
            @Override
            public int nextInt(int bound) {
                return 0; // the first draw picks the first vendor listed
            }
        });
        // The admob entry with an empty key fails, and the view falls back to the 1kxun banner-1
        // served by the stub server started above.
        view = banner("[{\"vendor\":\"admob\",\"key\":\"\",\"weight\":1},{\"vendor\":\"1kxun\",\"key\":\"banner-1\",\"weight\":1}]");
        random.set(null, null);
        AdDataUtilsTest.await(() -> events.size() == 2);
        server.stop();
        assertEquals("[onReceiveAdFailed[1, 1], onReceiveAd[0]]", events.toString());
        assertTrue(view.getChildAt(0) instanceof BannerView);
    }

    @Test
    public void mobvistaRewardVideoLoadsPlaysAndCloses() {
        AdInterstitialView view = load("mobvista", "[{\"vendor\":\"mobvista\",\"key\":\"app-3,app-key,unit-3\",\"weight\":1}]");
        assertTrue(view.show());
        tapAndClose(ShadowDialog.getLatestDialog());
        assertEquals("[onReceiveAd[17], onAdShow[17], onAdClick[17], onAdDismiss[17]]", events.toString());
        events.clear();
        // A key with only two of the three comma-separated parts gives an ad that is not available
        // and fires no event, even after the looper drains.
        assertFalse(new AdMobVistaFactory().createAdView(3, "app-3,app-key", null, activity, null, recorder).isAvailable());
        idle();
        assertEquals("[]", events.toString());
    }

    @Test
    public void vunglePlaysAndReportsTheEndOfItsAd() {
        AdInterstitialView view = load("vungle", "[{\"vendor\":\"vungle\",\"key\":\"app-4\",\"weight\":1}]");
        // The Vungle ad becomes playable only after three simulated seconds, so show is called
        // after that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(view.show());
        Dialog ad = ShadowDialog.getLatestDialog();
        // Pausing the view hides the ad's dialog, and resuming shows it again.
        view.onPause();
        assertFalse(ad.isShowing());
        view.onResume();
        assertTrue(ad.isShowing());
        tapAndClose(ad);
        assertEquals("[onReceiveAd[23], onAdShow[23], onAdClick[23], onAdDismiss[23]]", events.toString());
        events.clear();
        // the SDK is initialised once: a later ad (whatever its key) reports the SDK's state at once
        new VungleGenerator().createAdView(3, "", null, activity, null, recorder);
        assertEquals("[onReceiveAd[23]]", events.toString());
    }

    @Test
    public void vungleWithoutPlayableAdFailsAfterThreeSeconds() {
        load("vungle", "[{\"vendor\":\"vungle\",\"key\":\"\",\"weight\":1}]");
        // With an empty key nothing happens for two seconds; the failure arrives at the third.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("[]", events.toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[onReceiveAdFailed[23, 0]]", events.toString());
    }
}
