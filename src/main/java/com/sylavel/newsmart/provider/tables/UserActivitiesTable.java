/*
 * Defines user_activities, a flat table where each row carries a type, action, content_id, several
 * text fields and point totals. onCreate creates it, and onUpgrade changes nothing.
 */
package com.sylavel.newsmart.provider.tables;

import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.sylavel.newsmart.provider.NewsmartContract;

public class UserActivitiesTable implements NewsmartContract.UserActivitiesColumns {

	public static final String TABLE_NAME = "user_activities";

	/**
	 * _id comes from the caller, or from SQLite when it is null. A repeated _id deletes the old
	 * row and inserts the new one, so an update must send every column it wants kept. The point
	 * columns hold 64-bit signed integers.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
		+ "_id INTEGER PRIMARY KEY, "
		+ "type INTEGER, "
		+ "action INTEGER, "
		+ "content_id INTEGER, "
		+ "title TEXT, "
		+ "created_at INTEGER, "
		+ "position INTEGER, "
		+ "avatar TEXT, "
		+ "comment TEXT, "
		+ "description TEXT, "
		+ "badge_icon TEXT, "
		+ "article_type TEXT, "
		+ "author TEXT, "
		+ "feed TEXT, "
		+ "points INTEGER, "
		+ "all_points INTEGER, "
		+ "grammar_points INTEGER, "
		+ "reading_points INTEGER, "
		+ "vocab_points INTEGER, "
		+ "UNIQUE (_id) ON CONFLICT REPLACE)";

	public static void onCreate(@NonNull SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE);
	}

	public static void onUpgrade(@NonNull SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
