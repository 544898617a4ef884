/*
 * Lists the starred articles by _id and publish_date only. Full article rows are read through
 * view_articles_starred.
 */
package com.sylavel.newsmart.provider.tables;

import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.sylavel.newsmart.provider.NewsmartContract;

public class StarredArticlesTable implements NewsmartContract.TypedArticleColumns {

    public static final String TABLE_NAME = "articles_starred";

    /**
     * With no conflict clause, starring an _id already present fails with a constraint error.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
        + "_id INTEGER PRIMARY KEY, "
        + "publish_date INTEGER" + " )";

    public static void onCreate(@NonNull SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    public static void onUpgrade(@NonNull SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
