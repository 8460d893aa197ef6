/*
 * Holds process-wide ad configuration in static state: a default ApiSitesResult plus optional ones
 * per key, the registered AdGenerator for each vendor name, and the application context. Vendors
 * are identified both by an int id and by a name, with VENDOR_NAMES mapping ids to names. A vendor
 * config item is picked per ad type by weighted random choice among those that pass
 * isVendorAvailable. checkInterval and setLastTime keep a per-type minimum gap between ads using
 * second timestamps in preferences. Availability checks ask registered generators for readiness,
 * so a vendor is skipped until its generator is registered.
 */
package com.bravovio.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.bravovio.ad.annotation.Marker;
import com.bravovio.ad.modules.ApiSitesResult;
import com.bravovio.ad.modules.ApiSitesResult$TCApiSitesResultVendorConfigItem;
import com.bravovio.ad.vendors.AdQxun;
import com.bravovio.util.PreferenceUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class AdConfigure {

    /**
     * Vendor ids; each value is the index of that vendor's entry in VENDOR_NAMES and
     * VENDOR_CLASS_NAMES, so all three must stay in the same order when a vendor is added.
     */
    public static final int AD_VENDOR_1KXUN = 0;
    public static final int AD_VENDOR_ADMOB = 1;
    public static final int AD_VENDOR_INMOBI = 2;
    public static final int AD_VENDOR_MMEDIA = 3;
    public static final int AD_VENDOR_DOMOB = 4;
    public static final int AD_VENDOR_BAIDU = 5;
    public static final int AD_VENDOR_MOBISAGE = 6;
    public static final int AD_VENDOR_GDT = 7;
    public static final int AD_VENDOR_VPON = 8;
    public static final int AD_VENDOR_PIXEL = 9;
    public static final int AD_VENDOR_PIXEL_PRE = 10;
    public static final int AD_VENDOR_VDOPIA = 11;
    public static final int AD_VENDOR_AD2ICTION = 12;
    public static final int AD_VENDOR_NOVO = 13;
    public static final int AD_VENDOR_WS = 14;
    public static final int AD_VENDOR_ADWO = 15;
    public static final int AD_VENDOR_SMAATO = 16;
    public static final int AD_VENDOR_MOBVISTA = 17;
    public static final int AD_VENDOR_YOUMI = 18;
    public static final int AD_VENDOR_YAHOO_PRE = 19;
    public static final int AD_VENDOR_ALIMAMA = 20;
    public static final int AD_VENDOR_PROVIDER = 21;
    public static final int AD_VENDOR_YAHOO = 22;
    public static final int AD_VENDOR_VUNGLE = 23;
    public static final int AD_VENDOR_BRIGHTROLL = 24;
    public static final int AD_VENDOR_ADSENSE_PRE = 25;
    public static final int AD_VENDOR_ADCOLONY = 26;
    public static final int AD_VENDOR_ADCOLONY_PRE = 27;
    public static final int AD_VENDOR_FACEBOOK = 28;
    public static final int AD_VENDOR_APPCOACH = 29;
    public static final int AD_VENDOR_APPCOACH_PRE = 30;
    public static final int AD_VENDOR_VAST = 31;
    public static final int AD_VENDOR_ADVIEW = 32;
    /**
     * getVendor and getVendorName map between an id and this name by array index, while config
     * items and registered generators are keyed by these strings.
     */
    private static final String[] VENDOR_NAMES = {"1kxun", "admob", "adinmobi", "mmedia", "duomeng", "baidu", "mobisage", "gdtmob", "vpon", "pixelmedia", "pixelmedia-pre", "vdopia", "ad2iction", "adnovo", "waystorm", "adwo", "smaato", "mobvista", "youmi", "yahoo-pre", "alimama", "provider", "yahoo", "vungle", "brightroll", "adsense-video", "adcolony", "adcolony-pre", "facebook", "appcoach", "appcoach-pre", "advast", "adview"};
    /**
     * Probed once in the static initializer; a class absent from the build simply marks that
     * vendor as not carrying the Marker annotation.
     */
    private static final String[] VENDOR_CLASS_NAMES = {"com.bravovio.ad.vendors.AdQxun", "com.bravovio.ad.vendors.AdMob", "com.bravovio.ad.vendors.AdInMobi", "com.bravovio.ad.vendors.MMedia", "com.bravovio.ad.vendors.Domob", "com.bravovio.ad.vendors.AdBaidu", "com.bravovio.ad.vendors.AdMobiSage", "com.bravovio.ad.vendors.AdGdt", "com.bravovio.ad.vendors.Vpon", "com.bravovio.ad.vendors.AdPixel", "com.bravovio.ad.vendors.AdPixelPre", "com.bravovio.ad.vendors.Vdopia", "com.bravovio.ad.vendors.Ad2iction", "com.bravovio.ad.vendors.AdNovo", "com.bravovio.ad.vendors.AdWs", "com.bravovio.ad.vendors.AdWo", "com.bravovio.ad.vendors.Smaato", "com.bravovio.ad.vendors.AdMobVista", "com.bravovio.ad.vendors.AdYoumi", "com.bravovio.ad.vendors.AdYahooPre", "com.bravovio.ad.vendors.Alimama", "com.bravovio.ad.vendors.Provider", "com.bravovio.ad.vendors.Yahoo", "com.bravovio.ad.vendors.Vungle", "com.bravovio.ad.vendors.AdBrightRoll", "com.bravovio.ad.vendors.AdSensePre", "com.bravovio.ad.vendors.AdColony", "com.bravovio.ad.vendors.AdColonyPre", "com.bravovio.ad.vendors.AdFacebook", "com.bravovio.ad.vendors.AdAppcoach", "com.bravovio.ad.vendors.AdAppcoachPre", "com.bravovio.ad.vendors.AdVast", "com.bravovio.ad.vendors.AdView"};
    /**
     * Ad type codes that the switches below branch on; AD_TYPE_FIRST_FOCUS matches no case
     * anywhere here, and AD_TYPE_NATIVE has vendors but no interval.
     */
    public static final int AD_TYPE_BANNER = 1;
    public static final int AD_TYPE_INTERSTITIAL = 3;
    public static final int AD_TYPE_SPLASH = 4;
    public static final int AD_TYPE_NATIVE = 5;
    public static final int AD_TYPE_FIRST_FOCUS = 6;
    public static final int AD_TYPE_MINI_INTERSTITIAL = 7;
    public static final String EXTRA_AUTO_SHOW = "auto_show";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_YEAR = "year";
    public static final String EXTRA_AREA = "area";
    public static final String EXTRA_TAG = "tag";
    public static final String EXTRA_VIDEO_ID = "video_id";
    public static final String EXTRA_ORDER = "order";
    public static final String EXTRA_IS_VIP = "is_vip";
    public static final String EXTRA_SKIP_STRING = "skip_string";
    public static final String EXTRA_CAN_SKIP = "can_skip";
    public static final String EXTRA_CLOSE_BTN_ENABLE = "close_btn_enable";
    public static final String EXTRA_VAST_VENDOR = "vast_vendor";
    /**
     * Preference key suffixes for the last time per type; a non-null site key is prepended, so key
     * "home" gives "homelast_banner_time".
     */
    private static final String LAST_BANNER_TIME = "last_banner_time";
    private static final String LAST_INTERSTITIAL_TIME = "last_interstitial_time";
    private static final String LAST_SPLASH_TIME = "last_splash_time";
    private static final String LAST_MINI_INTERSTITIAL_TIME = "last_mini_interstitial_time";

    /**
     * Option bit fields for vendor filtering: the low two bits choose orientation and bits 4 and 5
     * choose pre-cinema handling, so 0x12 means pre-cinema only and portrait only. A field value
     * of 0, or both of its bits set, applies no filter on that field.
     */
    public static final int OPTION_ORIEN_MASK = 0x3;
    public static final int OPTION_LANDSCAPE_ONLY = 0x1;
    public static final int OPTION_PORTRAIT_ONLY = 0x2;
    public static final int OPTION_INTER_MASK = 0x30;
    public static final int OPTION_INTER_PRE_ONLY = 0x10;
    public static final int OPTION_INTER_UNPRE_ONLY = 0x20;

    @SuppressLint("StaticFieldLeak")
    private static Context sApplication;
    private static ApiSitesResult sSites;
    private static HashMap<String, ApiSitesResult> sKeySites;
    private static Random sRandom;
    /**
     * Keyed by vendor name; register ignores null names, so a lookup with a null name never
     * matches and falls back to the default generator.
     */
    private static HashMap<String, AdGenerator> sRegisterGenerators = new HashMap<String, AdGenerator>();
    /**
     * Indexed by vendor id; true when that vendor's class exists and is annotated with Marker,
     * filled once by the static block below.
     */
    private static boolean[] sSupportPreCinema = new boolean[VENDOR_CLASS_NAMES.length];
    private static boolean sErrorTrack = false;

    static {
        int len = sSupportPreCinema.length;
        for (int i = 0; i < len; i++) {
            Class<?> c = getVendorClass(VENDOR_CLASS_NAMES[i]);

            sSupportPreCinema[i] = c != null && c.isAnnotationPresent(Marker.class);
        }
    }

    /**
     * True only when sites for the key define intervals, the type has an interval of 0 or more,
     * and more than that many seconds passed since setLastTime. Example: interval 60, last time
     * 1000, now 1061 gives 61 > 60, true; at 1060 it is false. With nothing stored the last time
     * reads as 0, so the first check passes for any interval below the current epoch seconds.
     */
    public static boolean checkInterval(Context context, String key, int type) {
        ApiSitesResult sites = getAdSites(key);

        if (sites != null && sites.intervals != null) {
            // -1 remains for types with no case here, such as AD_TYPE_NATIVE, which makes the
            // check false.
            int interval = -1;
            String lastTimeKey = null;

            switch (type) {
                case AD_TYPE_BANNER:
                    interval = sites.intervals.banner;
                    lastTimeKey = LAST_BANNER_TIME;
                    break;
                case AD_TYPE_INTERSTITIAL:
                    interval = sites.intervals.interstitial;
                    lastTimeKey = LAST_INTERSTITIAL_TIME;
                    break;
                case AD_TYPE_SPLASH:
                    interval = sites.intervals.splash;
                    lastTimeKey = LAST_SPLASH_TIME;
                    break;
                case AD_TYPE_MINI_INTERSTITIAL:
                    interval = sites.intervals.miniInterstitial;
                    lastTimeKey = LAST_MINI_INTERSTITIAL_TIME;
                    break;
            }

            if (interval < 0) {
                return false;
            }

            // The prefix keeps intervals apart per site key; a null key uses the bare suffix,
            // matching setLastTime.
            if (key != null) {
                lastTimeKey = key + lastTimeKey;
            }

            int lastTime = PreferenceUtils.getInt(context, lastTimeKey, 0);
            // Seconds since the epoch cut to int, the same unit setLastTime stores.
            int now = (int) (System.currentTimeMillis() / 1000);

            return now - lastTime > interval;
        }

        return false;
    }

    /**
     * An id outside the table gives a null name and an unregistered name gives no entry; both fall
     * back to AdQxun's generator instead of returning null.
     */
    static AdGenerator getAdGenerator(int vendor) {
        String vendorName = getVendorName(vendor);
        AdGenerator generator = sRegisterGenerators.get(vendorName);

        return generator != null ? generator : AdQxun.getAdGenerator();
    }

    static AdGenerator getAdGenerator(ApiSitesResult$TCApiSitesResultVendorConfigItem vendor) {
        AdGenerator generator = null;

        if (vendor != null) {
            generator = sRegisterGenerators.get(vendor.vendor);
        }

        return generator != null ? generator : AdQxun.getAdGenerator();
    }

    /**
     * A null key selects the sites from setAdSites(null, ...); any other key reads the per-key
     * map, which is null until a keyed setAdSites call.
     */
    public static ApiSitesResult getAdSites(String key) {
        if (key == null) {
            return sSites;
        }

        if (sKeySites == null) {
            return null;
        }

        return sKeySites.get(key);
    }

    public static int getPriorBitrate() {
        // Reads 700 when setPriorBitrate has stored nothing.
        return PreferenceUtils.getInt("qx_cinema_prior_bitrate", 700);
    }

    /**
     * Uses the default sites and option 0, which applies no orientation or pre-cinema filter.
     */
    static ApiSitesResult$TCApiSitesResultVendorConfigItem getRandomVendor(int type, List<String> excludeVendors) {
        return getRandomVendor(sSites, type, excludeVendors, 0);
    }

    static ApiSitesResult$TCApiSitesResultVendorConfigItem getRandomVendor(int type, List<String> excludeVendors, int option) {
        return getRandomVendor(sSites, type, excludeVendors, option);
    }

    /**
     * Weighted draw: value is uniform in [0, total) and each available vendor claims a stretch as
     * long as its weight. With weights 3, 1, 2 and value 4: 3 > 4 fails, value becomes 1; 1 > 1
     * fails, value becomes 0; 2 > 0 picks the third. A weight of 0 is never picked, and a total of
     * 0 (no vendors or none available) gives null.
     */
    private static ApiSitesResult$TCApiSitesResultVendorConfigItem getRandomVendor(int type, ApiSitesResult$TCApiSitesResultVendorConfigItem[] vendors, List<String> excludeVendors, int option) {
        int totalWeight = getWeightsSum(type, vendors, excludeVendors, option);

        // Random.nextInt needs a positive bound, hence the check.
        if (totalWeight > 0) {
            if (sRandom == null) {
                sRandom = new Random();
            }

            int value = sRandom.nextInt(totalWeight);

            // Must skip exactly the vendors getWeightsSum skipped, by calling isVendorAvailable
            // with the same arguments, or the stretches would not add up to the drawn total.
            for (ApiSitesResult$TCApiSitesResultVendorConfigItem vendor : vendors) {
                if (isVendorAvailable(type, excludeVendors, option, vendor)) {
                    if (vendor.weight > value) {
                        return vendor;
                    }

                    value -= vendor.weight;
                }
            }
        }

        return null;
    }

    /**
     * Picks the vendor array for the ad type; AD_TYPE_FIRST_FOCUS, unknown types, or missing sites
     * or vendors give null.
     */
    private static ApiSitesResult$TCApiSitesResultVendorConfigItem getRandomVendor(ApiSitesResult sites, int type, List<String> excludeVendors, int option) {
        if (sites != null && sites.vendors != null) {
            switch (type) {
                case AD_TYPE_BANNER:
                    return getRandomVendor(type, sites.vendors.banner, excludeVendors, option);
                case AD_TYPE_INTERSTITIAL:
                    return getRandomVendor(type, sites.vendors.interstitial, excludeVendors, option);
                case AD_TYPE_SPLASH:
                    return getRandomVendor(type, sites.vendors.splash, excludeVendors, option);
                case AD_TYPE_MINI_INTERSTITIAL:
                    return getRandomVendor(type, sites.vendors.miniInterstitial, excludeVendors, option);
                case AD_TYPE_NATIVE:
                    return getRandomVendor(type, sites.vendors.nativeItems, excludeVendors, option);
            }
        }

        return null;
    }

    static ApiSitesResult$TCApiSitesResultVendorConfigItem getRandomVendor(String key, int type, List<String> excludeVendors) {
        return getRandomVendor(key, type, excludeVendors, 0);
    }

    static ApiSitesResult$TCApiSitesResultVendorConfigItem getRandomVendor(String key, int type, List<String> excludeVendors, int option) {
        return getRandomVendor(getAdSites(key), type, excludeVendors, option);
    }

    static int getVendor(ApiSitesResult$TCApiSitesResultVendorConfigItem vendor) {
        return vendor != null ? getVendor(vendor.vendor) : -1;
    }

    /**
     * Linear search of VENDOR_NAMES returning the index as the id, or -1 for a null, empty or
     * unlisted name.
     */
    public static int getVendor(String vendor) {
        if (!TextUtils.isEmpty(vendor)) {
            int length = VENDOR_NAMES.length;
            for (int i = 0; i < length; i++) {
                if (VENDOR_NAMES[i].equals(vendor)) {
                    return i;
                }
            }
        }

        return -1;
    }

    private static Class<?> getVendorClass(String vendor) {
        try {
            // Class.forName also initializes the class; a missing class gives null instead of
            // failing the static initializer.
            return Class.forName(vendor);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    static ApiSitesResult$TCApiSitesResultVendorConfigItem getVendorItem(int adType, int vendor) {
        return getVendorItem(sSites, adType, vendor);
    }

    private static ApiSitesResult$TCApiSitesResultVendorConfigItem getVendorItem(ApiSitesResult sites, int adType, int vendor) {
        // Negative ids, including the -1 that getVendor returns for unknown names, match nothing
        // here.
        if (vendor >= 0 && sites != null && sites.vendors != null) {
            switch (adType) {
                case AD_TYPE_BANNER:
                    return getVendorItem(sites.vendors.banner, vendor);
                case AD_TYPE_INTERSTITIAL:
                    return getVendorItem(sites.vendors.interstitial, vendor);
                case AD_TYPE_SPLASH:
                    return getVendorItem(sites.vendors.splash, vendor);
                case AD_TYPE_MINI_INTERSTITIAL:
                    return getVendorItem(sites.vendors.miniInterstitial, vendor);
                case AD_TYPE_NATIVE:
                    return getVendorItem(sites.vendors.nativeItems, vendor);
            }
        }

        return null;
    }

    static ApiSitesResult$TCApiSitesResultVendorConfigItem getVendorItem(String key, int adType, int vendor) {
        return getVendorItem(getAdSites(key), adType, vendor);
    }

    private static ApiSitesResult$TCApiSitesResultVendorConfigItem getVendorItem(ApiSitesResult$TCApiSitesResultVendorConfigItem[] vendors, int vendor) {
        if (vendors != null) {
            for (ApiSitesResult$TCApiSitesResultVendorConfigItem v : vendors) {
                // The item's name is turned into an id for the comparison, so items with names
                // outside VENDOR_NAMES never match; the first match wins.
                if (getVendor(v) == vendor) {
                    return v;
                }
            }
        }

        return null;
    }

    public static String getVendorName(int vendor) {
        return vendor >= 0 && vendor < VENDOR_NAMES.length ? VENDOR_NAMES[vendor] : null;
    }

    private static int getWeightsSum(int type, ApiSitesResult$TCApiSitesResultVendorConfigItem[] vendors, List<String> excludeVendors, int option) {
        int sum = 0;

        if (vendors != null && vendors.length > 0) {
            for (ApiSitesResult$TCApiSitesResultVendorConfigItem vendor : vendors) {
                if (isVendorAvailable(type, excludeVendors, option, vendor)) {
                    sum += vendor.weight;
                }
            }
        }

        return sum;
    }

    static void initAdCache(int type, ApiSitesResult$TCApiSitesResultVendorConfigItem[] vendors) {
        if (vendors != null) {
            AdGenerator generator;

            for (ApiSitesResult$TCApiSitesResultVendorConfigItem vendor : vendors) {
                // Falls back to AdQxun's generator for unregistered names; onPrepare receives
                // sApplication, which is null until setApplicationContext is called.
                generator = getAdGenerator(vendor);

                // An empty slot of the list (a null element) prepares nothing.
                if (generator != null && vendor != null) {
                    generator.onPrepare(sApplication, type, vendor.key);
                }
            }
        }
    }

    public static boolean isErrorTrackEnable() {
        return sErrorTrack;
    }

    /**
     * A null list excludes nothing, and null entries in the list are skipped.
     */
    private static boolean isExclude(List<String> excludeVendors, String vendor) {
        if (excludeVendors != null) {
            for (String v : excludeVendors) {
                if (v != null && v.equals(vendor)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * A name ending in "-vast-pre" counts without a table lookup; otherwise the vendor's id must
     * map to a Marker-annotated class, and an unknown name gives -1 and false.
     */
    private static boolean isPreCinema(ApiSitesResult$TCApiSitesResultVendorConfigItem vendor) {
        if (vendor.vendor.endsWith("-vast-pre")) {
            return true;
        }

        int v = getVendor(vendor.vendor);
        return v >= 0 && sSupportPreCinema[v];
    }

    private static boolean isVendorAvailable(int type, List<String> excludeVendors, int option, ApiSitesResult$TCApiSitesResultVendorConfigItem vendor) {
        if (vendor == null) {
            return false;
        }

        // The first table vendor and "-vast-pre" names bypass the readiness check; every other
        // vendor needs a registered generator reporting isReady for this type and key.
        if (!VENDOR_NAMES[AD_VENDOR_1KXUN].equals(vendor.vendor) && !vendor.vendor.endsWith("-vast-pre")) {
            AdGenerator generator = sRegisterGenerators.get(vendor.vendor);

            if (generator == null || !generator.isReady(sApplication, type, vendor.key)) {
                return false;
            }
        }

        if (isExclude(excludeVendors, vendor.vendor)) {
            return false;
        }

        if ((option & OPTION_INTER_MASK) == OPTION_INTER_PRE_ONLY) {
            if (!isPreCinema(vendor)) {
                return false;
            }
        } else if ((option & OPTION_INTER_MASK) == OPTION_INTER_UNPRE_ONLY) {
            if (isPreCinema(vendor)) {
                return false;
            }
        }

        if ((option & OPTION_ORIEN_MASK) == OPTION_LANDSCAPE_ONLY) {
            if (!vendor.isLandscapeSupport) {
                return false;
            }
        } else if ((option & OPTION_ORIEN_MASK) == OPTION_PORTRAIT_ONLY) {
            if (!vendor.isPortraitSupport) {
                return false;
            }
        }

        return true;
    }

    public static void register(String vendorName, AdGenerator generator) {
        if (vendorName != null && generator != null) {
            sRegisterGenerators.put(vendorName, generator);
        }
    }

    /**
     * A null key replaces the default sites and any other key replaces its own entry; passing null
     * sites clears that slot. Each call whose sites have a vendors section starts a new thread
     * running AdCacheInitTask, so repeated calls start repeated threads.
     */
    public static void setAdSites(String key, ApiSitesResult sites) {
        if (key == null) {
            sSites = sites;
        } else {
            if (sKeySites == null) {
                sKeySites = new HashMap<String, ApiSitesResult>();
            }

            sKeySites.put(key, sites);
        }

        if (sites != null && sites.vendors != null) {
            new Thread(new AdCacheInitTask(sites)).start();
        }
    }

    public static void setApplicationContext(Context context) {
        sApplication = context;
    }

    public static void setErrorTrackEnable(boolean enable) {
        sErrorTrack = enable;
    }

    /**
     * Stores now in seconds under the same key checkInterval reads; types without a case, such as
     * AD_TYPE_NATIVE, store nothing.
     */
    public static void setLastTime(Context context, String key, int type) {
        String lastTimeKey = null;

        switch (type) {
            case AD_TYPE_BANNER:
                lastTimeKey = LAST_BANNER_TIME;
                break;
            case AD_TYPE_INTERSTITIAL:
                lastTimeKey = LAST_INTERSTITIAL_TIME;
                break;
            case AD_TYPE_SPLASH:
                lastTimeKey = LAST_SPLASH_TIME;
                break;
            case AD_TYPE_MINI_INTERSTITIAL:
                lastTimeKey = LAST_MINI_INTERSTITIAL_TIME;
                break;
        }

        if (lastTimeKey != null) {
            if (key != null) {
                lastTimeKey = key + lastTimeKey;
            }

            PreferenceUtils.putInt(context, lastTimeKey, (int) (System.currentTimeMillis() / 1000));
        }
    }

    public static void setPriorBitrate(int bitrate) {
        PreferenceUtils.putInt("qx_cinema_prior_bitrate", bitrate);
    }
}
