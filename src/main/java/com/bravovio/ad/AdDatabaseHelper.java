/*
 * Manages one SQLite file per name, each holding ad_request, ad_show and ad_click. All three
 * tables share the same columns except that ad_request has success where the others have item_id.
 * AdDataUtils inserts, reports, marks and deletes rows in them. Moving from version 1 or 2 drops
 * and recreates all three tables, so stored events are lost.
 */
package com.bravovio.ad;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class AdDatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on files with an older version.
	 */
	private static final int DATABASE_VERSION = 3;

	AdDatabaseHelper(Context context, String name) {
		super(context, name, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id INTEGER PRIMARY KEY aliases the rowid, so SQLite assigns it on insert; the report
		// code uses the highest one as its upload mark.
		db.execSQL("CREATE TABLE " + "ad_request" + " ("
				+ "_id" + " INTEGER PRIMARY KEY,"
				+ "vendor" + " TEXT,"
				+ "type" + " INTEGER,"
				+ "position" + " TEXT,"
				+ "success" + " INTEGER,"
				+ "created_at" + " INTEGER,"
				+ "uploaded" + " INTEGER" + ");");
		db.execSQL("CREATE TABLE " + "ad_show" + " ("
				+ "_id" + " INTEGER PRIMARY KEY,"
				+ "vendor" + " TEXT,"
				+ "type" + " INTEGER,"
				+ "position" + " TEXT,"
				+ "item_id" + " INTEGER,"
				+ "created_at" + " INTEGER,"
				+ "uploaded" + " INTEGER" + ");");
		db.execSQL("CREATE TABLE " + "ad_click" + " ("
				+ "_id" + " INTEGER PRIMARY KEY,"
				+ "vendor" + " TEXT,"
				+ "type" + " INTEGER,"
				+ "position" + " TEXT,"
				+ "item_id" + " INTEGER,"
				+ "created_at" + " INTEGER,"
				+ "uploaded" + " INTEGER" + ");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Versions 1 and 2 rebuild the schema; any other old version leaves the file unchanged.
		switch (oldVersion) {
			case 1:
				AdDataUtils.execSafely(db, "DROP TABLE ad_request;");
				AdDataUtils.execSafely(db, "DROP TABLE ad_show;");
				AdDataUtils.execSafely(db, "DROP TABLE ad_click;");
				onCreate(db);
				break;
			case 2:
				AdDataUtils.execSafely(db, "DROP TABLE ad_request;");
				AdDataUtils.execSafely(db, "DROP TABLE ad_show;");
				AdDataUtils.execSafely(db, "DROP TABLE ad_click;");
				onCreate(db);
				break;
			default:
				break;
		}
	}
}
