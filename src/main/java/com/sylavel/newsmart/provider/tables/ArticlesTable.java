/*
 * Holds the schema of the articles table and the two hooks that build it. onCreate runs
 * CREATE_TABLE_3. onUpgrade goes through recreateTable, which drops the table and calls onCreate
 * again, so every upgrade ends with an empty table in the CREATE_TABLE_3 layout.
 */
package com.sylavel.newsmart.provider.tables;

import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.sylavel.newsmart.provider.NewsmartContract;

public class ArticlesTable implements NewsmartContract.ArticleColumns {

    public static final String TABLE_NAME = "articles";

    /**
     * Column set without content_type, source_url or analytics_data. onCreate and onUpgrade run
     * only CREATE_TABLE_3.
     */
    public static final String CREATE_TABLE_1 = "CREATE TABLE " + TABLE_NAME + " ("
        + "_id INTEGER PRIMARY KEY, "
        + "title TEXT, "
        + "publish_date INTEGER, "
        + "vocabulary_count INTEGER, "
        + "grammar_count INTEGER, "
        + "reading_count INTEGER, "
        + "description TEXT, "
        + "image_url TEXT, "
        + "author TEXT, "
        + "content TEXT, "
        + "learning_objectives TEXT, "
        + "finished_grammar_count INTEGER, "
        + "finished_reading_count INTEGER, "
        + "finished_vocabulary_count INTEGER, "
        + "video_thumbnail TEXT, "
        + "video_url TEXT, "
        + "read_next TEXT, "
        + "url TEXT, "
        + "short_url TEXT, "
        + "wsj_publish_date INTEGER, "
        + "sponsored_by TEXT, "
        + "sponsored_link TEXT, "
        + "saved_for_later TEXT, "
        + "UNIQUE (_id) ON CONFLICT REPLACE)";

    /**
     * Same columns as CREATE_TABLE_1 plus content_type and analytics_data, still without
     * source_url.
     */
    public static final String CREATE_TABLE_2 = "CREATE TABLE " + TABLE_NAME + " ("
        + "_id INTEGER PRIMARY KEY, "
        + "title TEXT, "
        + "publish_date INTEGER, "
        + "vocabulary_count INTEGER, "
        + "grammar_count INTEGER, "
        + "reading_count INTEGER, "
        + "description TEXT, "
        + "image_url TEXT, "
        + "author TEXT, "
        + "content TEXT, "
        + "learning_objectives TEXT, "
        + "finished_grammar_count INTEGER, "
        + "finished_reading_count INTEGER, "
        + "finished_vocabulary_count INTEGER, "
        + "content_type TEXT, "
        + "video_thumbnail TEXT, "
        + "video_url TEXT, "
        + "read_next TEXT, "
        + "url TEXT, "
        + "short_url TEXT, "
        + "wsj_publish_date INTEGER, "
        + "sponsored_by TEXT, "
        + "sponsored_link TEXT, "
        + "saved_for_later TEXT, "
        + "analytics_data TEXT, "
        + "UNIQUE (_id) ON CONFLICT REPLACE)";

    /**
     * Full column set that onCreate runs. _id is an INTEGER PRIMARY KEY, so SQLite assigns one
     * when an insert leaves it null. UNIQUE (_id) ON CONFLICT REPLACE turns an insert with an
     * existing _id into delete-then-insert. If a row for id 42 is re-sent with only title set, its
     * stored counts and content come back null.
     */
    public static final String CREATE_TABLE_3 = "CREATE TABLE " + TABLE_NAME + " ("
        + "_id INTEGER PRIMARY KEY, "
        + "title TEXT, "
        + "publish_date INTEGER, "
        + "vocabulary_count INTEGER, "
        + "grammar_count INTEGER, "
        + "reading_count INTEGER, "
        + "description TEXT, "
        + "image_url TEXT, "
        + "author TEXT, "
        + "content TEXT, "
        + "learning_objectives TEXT, "
        + "finished_grammar_count INTEGER, "
        + "finished_reading_count INTEGER, "
        + "finished_vocabulary_count INTEGER, "
        + "content_type TEXT, "
        + "video_thumbnail TEXT, "
        + "video_url TEXT, "
        + "source_url TEXT, "
        + "read_next TEXT, "
        + "url TEXT, "
        + "short_url TEXT, "
        + "wsj_publish_date INTEGER, "
        + "sponsored_by TEXT, "
        + "sponsored_link TEXT, "
        + "saved_for_later TEXT, "
        + "analytics_data TEXT, "
        + "UNIQUE (_id) ON CONFLICT REPLACE)";

    /**
     * Also called from recreateTable, so first creation and upgrades both get this schema.
     */
    public static void onCreate(@NonNull SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_3);
    }

    /**
     * oldVersion and newVersion are ignored, so an upgrade from any version ends in the same drop
     * and recreate.
     */
    public static void onUpgrade(@NonNull SQLiteDatabase db, int oldVersion, int newVersion) {
        recreateTable(db);
    }

    private static void recreateTable(@NonNull SQLiteDatabase db) {
        // The table must exist here, because DROP TABLE without IF EXISTS makes execSQL throw
        // SQLiteException when it is absent. Every stored article row is lost at this step.
        db.execSQL("DROP TABLE " + TABLE_NAME);
        onCreate(db);
    }

}
