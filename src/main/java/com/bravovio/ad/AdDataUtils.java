/*
 * Records ad request, show and click events in SQLite, turns them into a report JSON and posts it
 * to the ad API; SitesResultCallback then handles the reply. A null key uses the shared database
 * file and the preference entry that init restores. Any other key gets its own file and preference
 * entry prefixed by the key, created on first use. Building a report marks the rows it read as
 * uploaded; the callback deletes them on success or clears every flag on failure, so the events
 * are sent again. init must run first so appContext is set before any database helper is built.
 */
package com.bravovio.ad;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.bravovio.ad.modules.ApiNativeAdsResult;
import com.bravovio.ad.modules.ApiSitesResult;
import com.bravovio.ad.modules.ApiVideoFiles;
import com.bravovio.util.BodyEncoder;
import com.bravovio.util.AppInfo;
import com.bravovio.util.PreferenceUtils;
import com.bravovio.util.StorageUtils;
import com.bravovio.web.HttpRequest;
import com.bravovio.web.RequestCallback;
import com.bravovio.web.WebRequestUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AdDataUtils {
	/**
	 * Base of every endpoint path this class posts to.
	 */
	private static final String TCAD_API_HOST = "https://ads-api.example";
	/**
	 * Preference name for the stored sites result; a non-null session key is prepended, so each
	 * session keeps its own entry.
	 */
	private static final String AdPrefsName = "sites_result_pref";

	/**
	 * Helper for the null-key database file "tcad.db", built by init or on first use in
	 * getDatabase.
	 */
	private static AdDatabaseHelper databaseHelper;
	/**
	 * Holds the application context taken in init; getDatabase needs it to build helpers on first
	 * use.
	 */
	@SuppressLint("StaticFieldLeak")
	private static Context appContext;
	/**
	 * Helpers for non-null keys, one per key and each on its own file; entries are added on first
	 * use and never removed.
	 */
	private static HashMap<String, AdDatabaseHelper> databaseHelpers;


	/**
	 * 取得完整的report json
	 *
	 * @param key 传null取得全局requests，否则把参数key作为第二个广告sdk的会话，分开统计。
	 */
	public static String buildReportJson(Context context, String key) {
		// Builds {device, key, requests, shows, clicks, timestamp} by hand. Each append call also
		// marks the rows it read as uploaded, so building a report changes the database even if
		// the body is never sent.
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("\"device\":");
		sb.append(DeviceInfo.getDeviceInfoJson(context));
		sb.append(",");
		sb.append("\"key\":");
		sb.append("\"");
		// 上报的key为null时取manifest中的TCAD_ID，统计记录仍按原key读取
		String reportKey = key;
		if (reportKey == null) {
			try {
				ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
						PackageManager.GET_META_DATA);
				// No meta-data, or no TCAD_ID in it, reports an empty key.
				reportKey = info.metaData == null ? "" : info.metaData.getString("TCAD_ID", "");
			} catch (PackageManager.NameNotFoundException e) {
				reportKey = "";
			}
		}
		sb.append(reportKey);
		sb.append("\",");
		sb.append("\"requests\":[");
		appendRequestsJson(key, sb);
		sb.append("],");
		sb.append("\"shows\":[");
		appendShowsJson(key, sb);
		sb.append("],");
		sb.append("\"clicks\":[");
		appendClicksJson(key, sb);
		sb.append("],");
		sb.append("\"timestamp\":");
		// Seconds since the epoch, truncated to int; every body in this file uses the same form.
		sb.append((int) (System.currentTimeMillis() / 1000));
		sb.append("}");
		return sb.toString();
	}

	/**
	 * 初始化，只需执行一次
	 */
	public static void init(Context context) {
		// Stored first so getDatabase can later build helpers for keyed sessions.
		appContext = context.getApplicationContext();
		PreferenceUtils.init(appContext);
		StorageUtils.init(appContext);
		AppInfo.init(appContext);
		AdConfigure.setApplicationContext(context.getApplicationContext());
		// Keeps a repeated init from replacing the existing helper; the other init calls above
		// still run again.
		if (null == databaseHelper) {
			databaseHelper = new AdDatabaseHelper(context.getApplicationContext(), "tcad.db");
		}

		// Restores the last sites result saved for the null key, so a configuration exists before
		// any network reply; results saved under a session key are not restored here.
		String adString = PreferenceUtils.getString(AdPrefsName, null);
		if (null != adString) {
			AdConfigure.setAdSites(null, new ApiSitesResult(adString));
		}
	}

	/**
	 * 获取原生信息流的数据
	 */
	public static void requestNativeAds(Context context, String key, String type, String order, String tag, String area, String year, RequestCallback callback) {
		// Optional filters are added only when non-empty, so null and "" both leave the field out;
		// device, key and timestamp are set every time.
		JSONObject params = new JSONObject();
		try {
			params.put("device", DeviceInfo.getDeviceInfoObject(context));
			params.put("key", key);
			if (!TextUtils.isEmpty(type)) {
				params.put("type", type);
			}
			if (!TextUtils.isEmpty(order)) {
				params.put("order", order);
			}
			if (!TextUtils.isEmpty(tag)) {
				params.put("tag", tag);
			}
			if (!TextUtils.isEmpty(area)) {
				params.put("area", area);
			}
			if (!TextUtils.isEmpty(year)) {
				params.put("year", year);
			}
			params.put("timestamp", (int) (System.currentTimeMillis() / 1000));
		} catch (JSONException e) {
		}
		// Posts the encoded JSON and hands the reply, typed as ApiNativeAdsResult, to the caller's
		// callback.
		WebRequestUtils.sendRequest(
				HttpRequest.createPostRequest(TCAD_API_HOST + "/api/nativeAds")
						.setBody(BodyEncoder.encode(params.toString())),
				ApiNativeAdsResult.class, callback, 0, null);
	}


	/**
	 * 所有记录全部设置未上报
	 */
	public static void markAllNotUploaded(String key) {
		AdDatabaseHelper databaseHelper = getDatabase(key);
		if (null == databaseHelper) {
			throw (new IllegalArgumentException("call AdSiteUtils.init first"));
		}
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		ContentValues content = new ContentValues(1);
		content.put("uploaded", 0);
		// The null where clause resets every row, including rows never reported, so the next
		// report sends all stored events again.
		db.update("ad_request", content, null, null);
		content = new ContentValues(1);
		content.put("uploaded", 0);
		db.update("ad_show", content, null, null);
		content = new ContentValues(1);
		content.put("uploaded", 0);
		db.update("ad_click", content, null, null);
	}

	/**
	 * 保存获取的分发结果
	 *
	 * @param key 传null表示全局保存广告分发结果，否则把参数key作为第二个广告sdk的会话，分开保存
	 */
	static void saveSitesResult(String key, ApiSitesResult apiSitesResult) {
		// Called by SitesResultCallback; a null result writes nothing.
		saveSitesResultInternal(key, apiSitesResult);
	}

	/**
	 * 记录显示过的广告
	 *
	 * @param key 传null记录所有request，否则把参数key作为第二个广告sdk的会话，分开统计。
	 */
	public static void recordShow(String key, String vendor, int type, String position) {
		// Uses -1 as the item id when none is given; appendShowsJson reports it in the "id" field.
		recordShow(key, vendor, type, position, -1);
	}

	public static void recordShow(String key, String vendor, int type, String position, int itemId) {
		AdDatabaseHelper databaseHelper = getDatabase(key);
		if (null == databaseHelper) {
			throw (new IllegalArgumentException("call AdSiteUtils.init first"));
		}
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		ContentValues content = new ContentValues(6);
		content.put("vendor", vendor);
		content.put("type", type);
		content.put("position", position);
		content.put("item_id", itemId);
		// Creation time in seconds; the report code sorts rows by this column.
		content.put("created_at", (int) (System.currentTimeMillis() / 1000));
		// New rows start unreported, so the next report includes them.
		content.put("uploaded", 0);
		// Every column is set, so the "_id" null-column argument never comes into play.
		db.insert("ad_show", "_id", content);
	}

	/**
	 * 记录请求过的广告
	 */
	public static void recordRequest(String key, String vendor, int type, String position, boolean success) {
		AdDatabaseHelper databaseHelper = getDatabase(key);
		if (null == databaseHelper) {
			throw (new IllegalArgumentException("call AdSiteUtils.init first"));
		}
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		ContentValues content = new ContentValues(6);
		content.put("vendor", vendor);
		content.put("type", type);
		content.put("position", position);
		// Stored as 1 or 0 and reported as that number.
		content.put("success", success ? 1 : 0);
		content.put("created_at", (int) (System.currentTimeMillis() / 1000));
		content.put("uploaded", 0);
		db.insert("ad_request", "_id", content);
	}

	private static void appendRequestsJson(String key, StringBuilder sb) {
		AdDatabaseHelper databaseHelper = getDatabase(key);
		if (null == databaseHelper) {
			throw (new IllegalArgumentException("call AdSiteUtils.init first"));
		}
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		// Reads every row, whether uploaded or not, ordered by creation time, so rows marked
		// earlier but not yet deleted are sent again.
		Cursor cursor = db.query("ad_request", null, null, null, null, null, "created_at ASC");
		int cIndexVendor = cursor.getColumnIndex("vendor");
		int cIndexType = cursor.getColumnIndex("type");
		int cIndexPosition = cursor.getColumnIndex("position");
		int cIndexSuccess = cursor.getColumnIndex("success");
		int cIndexCreatedAt = cursor.getColumnIndex("created_at");
		int cIndexId = cursor.getColumnIndex("_id");
		// Highest _id seen. An empty table leaves it at -1, so the update below matches no row
		// because SQLite assigns positive ids on insert.
		long lastId = -1;
		while (cursor.moveToNext()) {
			// Uses the maximum rather than the last id because rows arrive in created_at order,
			// not _id order.
			lastId = Math.max(lastId, cursor.getLong(cIndexId));
			sb.append("{");
			sb.append("\"vendor\":");
			sb.append("\"")
					.append(cursor.getString(cIndexVendor))
					.append("\"");
			sb.append(",");
			sb.append("\"type\":");
			sb.append(cursor.getInt(cIndexType));
			sb.append(",");
			sb.append("\"position\":");
			sb.append("\"")
					.append(cursor.getString(cIndexPosition))
					.append("\"");
			sb.append(",");
			sb.append("\"success\":");
			sb.append(cursor.getInt(cIndexSuccess));
			sb.append(",");
			sb.append("\"created_at\":");
			sb.append(cursor.getInt(cIndexCreatedAt));
			sb.append("}");
			// A comma goes only between objects; for example, three rows give {..},{..},{..}.
			if (!cursor.isLast()) {
				sb.append(",");
			}
		}
		cursor.close();
		ContentValues content = new ContentValues(1);
		content.put("uploaded", 1);
		// Only the rows read above are marked; a row inserted since then waits for the next report.
		db.update("ad_request", content, "_id<=?", new String[] {Long.toString(lastId)});
	}

	/**
	 * 上报统计记录并获取广告分发配置，同时获取视频文件信息
	 */
	public static void fetchAdConfig(Context context, String key) {
		// The report is built, and its rows marked uploaded, before the request goes out.
		// SitesResultCallback keeps the same key, so it deletes or resets the rows of the same
		// database.
		WebRequestUtils.sendRequest(HttpRequest
						.createPostRequest(TCAD_API_HOST + "/api/sites")
						.setBody(BodyEncoder.encode(buildReportJson(context, key))),
				ApiSitesResult.class, new SitesResultCallback(key), 0, null);

		//获取视频信息
		WebRequestUtils.sendRequest(HttpRequest
						.createPostRequest(TCAD_API_HOST + "/api/app/video/files")
						.setBody(BodyEncoder.encode(buildVideoRequestJson(context, key))),
				ApiVideoFiles.class, new VideoFilesCallback(), 0, null);
	}

	/**
	 * Runs one SQL statement, does nothing for a null database and swallows SQLException, so
	 * onUpgrade can drop tables that do not exist yet.
	 */
	static void execSafely(SQLiteDatabase db, String sql) {
		try {
			if (db != null) {
				db.execSQL(sql);
			}
		} catch (SQLException ex) {
		}
	}

	/**
	 * 删除所有已上送过的请求、显示、点击统计记录
	 */
	public static void deleteUploadedRecords(String key) {
		AdDatabaseHelper databaseHelper = getDatabase(key);
		if (null == databaseHelper) {
			throw (new IllegalArgumentException("call AdSiteUtils.init first"));
		}
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		// Deletes only rows flagged 1, so events recorded after the report was built survive for
		// the next one.
		db.delete("ad_request", "uploaded=1", null);
		db.delete("ad_show", "uploaded=1", null);
		db.delete("ad_click", "uploaded=1", null);
	}

	private static void saveSitesResultInternal(String key, ApiSitesResult apiSitesResult) {
		if (null != apiSitesResult) {
			// A null key writes the entry init restores; a key such as "abc" writes "abc" followed
			// by the preference name.
			if (null == key)
				PreferenceUtils.putString(AdPrefsName, apiSitesResult.toJson());
			else {
				PreferenceUtils.putString(key + AdPrefsName, apiSitesResult.toJson());
			}
		}
	}

	/**
	 * 记录点击过的广告
	 */
	public static void recordClick(String key, String vendor, int type, String position) {
		// Uses -1 as the item id when none is given, as recordShow does.
		recordClick(key, vendor, type, position, -1);
	}

	public static void recordClick(String key, String vendor, int type, String position, int itemId) {
		AdDatabaseHelper databaseHelper = getDatabase(key);
		if (null == databaseHelper) {
			throw (new IllegalArgumentException("call AdSiteUtils.init first"));
		}
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		// Same columns and flags as recordShow, but written to ad_click.
		ContentValues content = new ContentValues(6);
		content.put("vendor", vendor);
		content.put("type", type);
		content.put("position", position);
		content.put("item_id", itemId);
		content.put("created_at", (int) (System.currentTimeMillis() / 1000));
		content.put("uploaded", 0);
		db.insert("ad_click", "_id", content);
	}

	/**
	 * Same read, serialise and mark scheme as appendRequestsJson over ad_show, sending item_id as
	 * "id" in place of success.
	 */
	private static void appendShowsJson(String key, StringBuilder sb) {
		AdDatabaseHelper databaseHelper = getDatabase(key);
		if (null == databaseHelper) {
			throw (new IllegalArgumentException("call AdSiteUtils.init first"));
		}
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		Cursor cursor = db.query("ad_show", null, null, null, null, null, "created_at ASC");
		int cIndexVendor = cursor.getColumnIndex("vendor");
		int cIndexType = cursor.getColumnIndex("type");
		int cIndexPosition = cursor.getColumnIndex("position");
		int cIndexItemId = cursor.getColumnIndex("item_id");
		int cIndexCreatedAt = cursor.getColumnIndex("created_at");
		int cIndexId = cursor.getColumnIndex("_id");
		long lastId = -1;
		while (cursor.moveToNext()) {
			lastId = Math.max(lastId, cursor.getLong(cIndexId));
			sb.append("{");
			sb.append("\"vendor\":");
			sb.append("\"")
					.append(cursor.getString(cIndexVendor))
					.append("\"");
			sb.append(",");
			sb.append("\"type\":");
			sb.append(cursor.getInt(cIndexType));
			sb.append(",");
			sb.append("\"position\":");
			sb.append("\"")
					.append(cursor.getString(cIndexPosition))
					.append("\"");
			sb.append(",");
			sb.append("\"id\":");
			sb.append(cursor.getInt(cIndexItemId));
			sb.append(",");
			sb.append("\"created_at\":");
			sb.append(cursor.getInt(cIndexCreatedAt));
			sb.append("}");
			if (!cursor.isLast()) {
				sb.append(",");
			}
		}
		cursor.close();
		ContentValues content = new ContentValues(1);
		content.put("uploaded", 1);
		db.update("ad_show", content, "_id<=?", new String[] {Long.toString(lastId)});
	}

	/**
	 * Returns a cached helper or builds one on first use: null maps to "tcad.db" and any other key
	 * to key + "tcad.db", so "x" gives "xtcad.db". Building a helper does not open the file; that
	 * waits for getWritableDatabase.
	 */
	private static AdDatabaseHelper getDatabase(String key) {
		AdDatabaseHelper ret;
		if (null == key) {
			if (null == databaseHelper) {
				databaseHelper = new AdDatabaseHelper(appContext, "tcad.db");
			}
			ret = databaseHelper;
		} else {
			if (null == databaseHelpers) {
				databaseHelpers = new HashMap<>();
			}
			ret = databaseHelpers.get(key);
			if (null == ret) {
				ret = new AdDatabaseHelper(appContext, key + "tcad.db");
				databaseHelpers.put(key, ret);
			}
		}
		return ret;
	}


	/**
	 * Builds the video files request from only device, key and timestamp, filling a null key from
	 * the TCAD_ID meta-data as buildReportJson does; no database is read or changed.
	 */
	public static String buildVideoRequestJson(Context context, String key) {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("\"device\":");
		sb.append(DeviceInfo.getDeviceInfoJson(context));
		sb.append(",");
		sb.append("\"key\":");
		sb.append("\"");
		if (key == null) {
			try {
				ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
						PackageManager.GET_META_DATA);
				key = info.metaData == null ? "" : info.metaData.getString("TCAD_ID", "");
			} catch (PackageManager.NameNotFoundException e) {
				key = "";
			}
		}
		sb.append(key);
		sb.append("\",");
		sb.append("\"timestamp\":");
		sb.append((int) (System.currentTimeMillis() / 1000));
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Same scheme as appendShowsJson, over the ad_click table.
	 */
	private static void appendClicksJson(String key, StringBuilder sb) {
		AdDatabaseHelper databaseHelper = getDatabase(key);
		if (null == databaseHelper) {
			throw (new IllegalArgumentException("call AdSiteUtils.init first"));
		}
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		Cursor cursor = db.query("ad_click", null, null, null, null, null, "created_at ASC");
		int cIndexVendor = cursor.getColumnIndex("vendor");
		int cIndexType = cursor.getColumnIndex("type");
		int cIndexPosition = cursor.getColumnIndex("position");
		int cIndexItemId = cursor.getColumnIndex("item_id");
		int cIndexCreatedAt = cursor.getColumnIndex("created_at");
		int cIndexId = cursor.getColumnIndex("_id");
		long lastId = -1;
		while (cursor.moveToNext()) {
			lastId = Math.max(lastId, cursor.getLong(cIndexId));
			sb.append("{");
			sb.append("\"vendor\":");
			sb.append("\"")
					.append(cursor.getString(cIndexVendor))
					.append("\"");
			sb.append(",");
			sb.append("\"type\":");
			sb.append(cursor.getInt(cIndexType));
			sb.append(",");
			sb.append("\"position\":");
			sb.append("\"")
					.append(cursor.getString(cIndexPosition))
					.append("\"");
			sb.append(",");
			sb.append("\"id\":");
			sb.append(cursor.getInt(cIndexItemId));
			sb.append(",");
			sb.append("\"created_at\":");
			sb.append(cursor.getInt(cIndexCreatedAt));
			sb.append("}");
			if (!cursor.isLast()) {
				sb.append(",");
			}
		}
		cursor.close();
		ContentValues content = new ContentValues(1);
		content.put("uploaded", 1);
		db.update("ad_click", content, "_id<=?", new String[] {Long.toString(lastId)});
	}


	//原生广告的点击追踪
	public static void reportClickTrack(Context context, String id) {
		// Passes no result class and no callback, so nothing here reacts to the reply.
		WebRequestUtils.sendRequest(HttpRequest
						.createPostRequest(TCAD_API_HOST + "/api/nativeAds/click_track")
						.setBody(BodyEncoder.encode(buildClickTrackJson(context, id))),
				null, null, 0, null);
	}

	/**
	 * Same device and timestamp frame as the other bodies, with the id written as a JSON string.
	 */
	private static String buildClickTrackJson(Context context, String id) {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("\"device\":");
		sb.append(DeviceInfo.getDeviceInfoJson(context));
		sb.append(",");
		sb.append("\"id\":");
		sb.append("\"");
		sb.append(id);
		sb.append("\"");
		sb.append(",");
		sb.append("\"timestamp\":");
		sb.append((int) (System.currentTimeMillis() / 1000));
		sb.append("}");
		return sb.toString();
	}

}
