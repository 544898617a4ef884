/*
 * Defines the badges table and creates it in onCreate. onUpgrade leaves it unchanged.
 */
package com.sylavel.newsmart.provider.tables;

import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.sylavel.newsmart.provider.NewsmartContract;

public class BadgesTable implements NewsmartContract.BadgeColumns {

    public static final String TABLE_NAME = "badges";

    /**
     * With no conflict clause on _id, inserting an existing id fails with a constraint error
     * unless the caller chooses a conflict algorithm. shown is declared INT, which gives it
     * integer affinity.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
            + "_id INTEGER PRIMARY KEY, "
            + "title TEXT, "
            + "description TEXT, "
            + "badge_url TEXT, "
            + "shown INT "
            + ")";

    public static void onCreate(@NonNull SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    public static void onUpgrade(@NonNull SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
