/*
 * Creates view_articles_starred, which returns the full articles row for each _id listed in
 * articles_starred.
 */
package com.sylavel.newsmart.provider.tables;

import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

public class StarredArticlesView {

    public static final String VIEW_NAME = "view_articles_starred";

    /**
     * Because this is an inner join, a starred id with no matching articles row is dropped. Only
     * articles columns are selected, and IF NOT EXISTS makes a repeated onCreate harmless.
     */
    private static final String CREATE_VIEW = "CREATE VIEW IF NOT EXISTS " + VIEW_NAME + " AS SELECT "
        + ArticlesTable.TABLE_NAME + ".* FROM "
        + StarredArticlesTable.TABLE_NAME + ", "
        + ArticlesTable.TABLE_NAME + " WHERE "
        + StarredArticlesTable.TABLE_NAME + "._id="
        + ArticlesTable.TABLE_NAME + "._id";

    public static void onCreate(@NonNull SQLiteDatabase db) {
        db.execSQL(CREATE_VIEW);
    }

    public static void onUpgrade(@NonNull SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
