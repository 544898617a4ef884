/*
 * Defines the exercises table, where each row points to an article through article_id, and creates
 * it in onCreate. onUpgrade makes no change.
 */
package com.sylavel.newsmart.provider.tables;

import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.sylavel.newsmart.provider.NewsmartContract;

public class ExercisesTable implements NewsmartContract.ExerciseColumns{

    public static final String TABLE_NAME = "exercises";

    /**
     * A repeated _id replaces the whole row. SQLite checks article_id against articles._id only on
     * connections with foreign-key enforcement turned on. Without it, any value is stored,
     * including one that matches no article.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
            + "_id INTEGER PRIMARY KEY, "
            + "article_id INTEGER, "
            + "position_paragraph INTEGER, "
            + "position_start INTEGER, "
            + "position_end INTEGER, "
            + "target TEXT, "
            + "points INTEGER, "
            + "type INTEGER, "
            + "if_correct TEXT, "
            + "if_incorrect TEXT, "
            + "section INTEGER, "
            + "answer TEXT, "
            + "question TEXT, "
            + "video_timestamp TEXT, "
        + "UNIQUE (_id) ON CONFLICT REPLACE, "
            + "FOREIGN KEY(article_id) REFERENCES " + ArticlesTable.TABLE_NAME + "(_id)" + ")";

    public static void onCreate(@NonNull SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    public static void onUpgrade(@NonNull SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
