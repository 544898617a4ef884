/*
 * Defines shares_badge with the same columns as shares_article under its own table name. onCreate
 * creates it, and onUpgrade changes nothing.
 */
package com.sylavel.newsmart.provider.tables;

import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.sylavel.newsmart.provider.NewsmartContract;

public class ShareBadgesTable implements NewsmartContract.ShareColumns {

    public static final String TABLE_NAME = "shares_badge";

    /**
     * A repeated _id triggers delete-then-insert. All four shared_via_ values must be sent
     * together, or the ones left out come back null.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
        + "_id INTEGER PRIMARY KEY, "
        + "shared_via_email TEXT, "
        + "shared_via_facebook TEXT, "
        + "shared_via_linked_in TEXT, "
        + "shared_via_twitter TEXT, "
        + "UNIQUE (_id) ON CONFLICT REPLACE)";

    public static void onCreate(@NonNull SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    public static void onUpgrade(@NonNull SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
