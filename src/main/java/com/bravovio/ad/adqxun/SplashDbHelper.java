/*
 * Opens the version-1 local SQLite database qxunad.db, which holds one splash table recording item
 * ids and creation times.
 */
package com.bravovio.ad.adqxun;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class SplashDbHelper extends SQLiteOpenHelper {

	SplashDbHelper(Context context) {
		super(context, "qxunad.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id is the rowid alias. item_id and created_at carry no constraints, so duplicate item
		// ids are accepted.
		db.execSQL("CREATE TABLE splash"
				+ " (_id INTEGER PRIMARY KEY,item_id INTEGER,created_at INTEGER);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
