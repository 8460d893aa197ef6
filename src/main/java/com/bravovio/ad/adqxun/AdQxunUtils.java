/*
 * Static helpers that set up ad WebViews, build hand-written JSON request bodies and post them,
 * encoded by BodyEncoder, to the ad API for banners, interstitials, splash lists and interstitial
 * show tracking. Each body carries the device JSON, the ad key and a timestamp in seconds. Splash
 * shows are kept in a SQLite table through one static SplashDbHelper. init must run before
 * saveSplashItem, clearSplashes or the splash body builder, which otherwise throw
 * IllegalArgumentException; requestSplashes calls init itself. Replies are parsed into the given
 * result class and handed to the caller's RequestCallback.
 */
package com.bravovio.ad.adqxun;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bravovio.ad.DeviceInfo;
import com.bravovio.ad.modules.ApiBannerResult;
import com.bravovio.ad.modules.ApiInterstitialResult;
import com.bravovio.ad.modules.ApiSplashesResult;
import com.bravovio.util.BodyEncoder;
import com.bravovio.web.HttpRequest;
import com.bravovio.web.RequestCallback;
import com.bravovio.web.WebRequestUtils;

class AdQxunUtils {

    /**
     * Created once by init from the application context and shared by all splash database calls;
     * null means init has not run yet.
     */
    private static SplashDbHelper dbHelper = null;

    @SuppressLint({
        "SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"
    })
    public static void configureWebView(Context context, WebView webView) {
        if (webView == null) {
            return;
        }

        webView.setWebChromeClient(new AdWebChromeClient());

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(context.getCacheDir().getAbsolutePath());
        // Long.MAX_VALUE puts no size cap on the app cache, which is stored in the app's cache
        // directory.
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setAllowFileAccess(true);

        webView.setDrawingCacheEnabled(true);
        // Below API 17, or for an app that targets below it, a page's script reaches every public
        // method of the bridge, and through it reflection: the bridge is left out there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Registers AdJsInterface so page script can call _getPackageInfo through the kankan
            // object.
            webView.addJavascriptInterface(new AdQxunUtils$AdJsInterface(context), "kankan");
        }
    }

    public static void reportInterstitialShow(Context context, String key) {
        // A videoId of -1 keeps video_id out of the body. No result class or callback is given, so
        // the reply is not used.
        String body = buildRequestBody(context, key, -1);
        HttpRequest hr = HttpRequest //
                .createPostRequest("http://ad-api.example/api/app/interstitial_ad/show_track") //
                .setBody(BodyEncoder.encode(body));
        WebRequestUtils.sendRequest(hr, null, null, 0, null);
    }

    /**
     * Builds the JSON by appending text in a fixed order: device JSON, key, optional video_id,
     * then timestamp last with no trailing comma. For key "k" and videoId 12 the result reads
     * {"device":...,"key":"k","video_id":"12","timestamp":T}.
     */
    private static String buildRequestBody(Context context, String key, int videoId) {
        final StringBuilder builder = new StringBuilder();

        builder.append("{");

        builder.append("\"device\":");
        builder.append(DeviceInfo.getDeviceInfoJson(context)).append(",");

        builder.append("\"key\":\"").append(key).append("\",");

        // Negative ids, including the -1 used for show reports, leave the field out; the id is
        // written as a quoted string.
        if (videoId >= 0) {
            builder.append("\"video_id\":\"").append(videoId).append("\",");
        }

        // Seconds since the epoch, narrowed to int.
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        builder.append("\"timestamp\":").append(timestamp);

        builder.append("}");

        return builder.toString();
    }

    public static void requestBanner(Context context, String key, int videoId, RequestCallback callback) {
        String body = buildRequestBody(context, key, videoId);
        HttpRequest hr = HttpRequest //
                .createPostRequest("http://ad-api.example/api/app/banner/request") //
                .setBody(BodyEncoder.encode(body));
        // The reply is parsed into ApiBannerResult before the callback sees it.
        WebRequestUtils.sendRequest(hr, ApiBannerResult.class, callback, 0, null);
    }

    public static void requestInterstitial(Context context, String key, int videoId, RequestCallback callback) {
        String body = buildRequestBody(context, key, videoId);
        HttpRequest hr = HttpRequest //
                .createPostRequest("http://ad-api.example/api/app/interstitial_ad/request") //
                .setBody(BodyEncoder.encode(body));
        WebRequestUtils.sendRequest(hr, ApiInterstitialResult.class, callback, 0, null);
    }

    public static void requestSplashes(Context context, String key, boolean vip, RequestCallback callback) {
        // Must run before buildSplashBody, which reads the splash table and throws if the helper
        // is missing.
        init(context);

        String body = buildSplashBody(context, key, vip);
        HttpRequest hr = HttpRequest //
                .createPostRequest("http://ad-api.example/api/splashes") //
                .setBody(BodyEncoder.encode(body));
        // The caller's callback is wrapped in SplashResultCallback instead of receiving the result
        // directly.
        WebRequestUtils.sendRequest(hr, ApiSplashesResult.class, new SplashResultCallback(callback), 0, null);
    }

    private static String buildSplashBody(Context context, String key, boolean vip) {
        final StringBuilder builder = new StringBuilder();

        builder.append("{");

        builder.append("\"device\":");
        builder.append(DeviceInfo.getDeviceInfoJson(context)).append(",");

        builder.append("\"key\":\"").append(key).append("\",");

        // vip is written as a bare JSON boolean, true or false.
        builder.append("\"is_vip\":").append(vip).append(",");

        // Fills the array with one object per stored splash show; an empty table gives "shows":[].
        builder.append("\"shows\":[");
        appendSplashShows(builder);
        builder.append("],");

        int timestamp = (int) (System.currentTimeMillis() / 1000);
        builder.append("\"timestamp\":").append(timestamp);

        builder.append("}");

        return builder.toString();
    }

    /**
     * Records one splash show with the current time in seconds. Rows stay in the table until
     * clearSplashes deletes them all.
     */
    public static void saveSplashItem(int itemId) {
        if (dbHelper == null) {
            throw new IllegalArgumentException("AdDataUtils call init first");
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues(2);
        values.put("item_id", itemId);
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        values.put("created_at", timestamp);
        db.insert("splash", "_id", values);
    }

    private static void appendSplashShows(StringBuilder builder) {
        if (dbHelper == null) {
            throw new IllegalArgumentException("AdDataUtils call init first");
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Reads every row, oldest first, so the shows array lists them in the order they were
        // saved.
        final Cursor cursor = db.query("splash", null, null, null, null, null, "created_at ASC");
        int idxId = cursor.getColumnIndex("item_id");
        int idxCreated = cursor.getColumnIndex("created_at");
        while (cursor.moveToNext()) {
            builder.append("{");
            builder.append("\"item_id\":").append(cursor.getInt(idxId)).append(",");
            builder.append("\"created_at\":").append(cursor.getInt(idxCreated));
            builder.append("}");
            // isLast decides the separator, so objects are joined by commas with none after the
            // final one.
            if (!cursor.isLast()) {
                builder.append(",");
            }
        }
        cursor.close();
    }

    static void clearSplashes() {
        if (dbHelper == null) {
            throw new IllegalArgumentException("AdDataUtils call init first");
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // A null where clause deletes every row in the splash table.
        db.delete("splash", null, null);
    }

    public static void init(Context context) {
        // Repeat calls keep the first helper, so any context passed later is ignored.
        if (dbHelper != null) {
            return;
        }
        // The application context lets the static helper outlive any Activity passed in.
        dbHelper = new SplashDbHelper(context.getApplicationContext());
    }

}
