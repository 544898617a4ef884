/*
 * Defines placement_test_answers, one answer row per test_question_id with synced, checked and
 * correct flags. onCreate creates it, and onUpgrade does nothing.
 */
package com.sylavel.newsmart.provider.tables;

import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.sylavel.newsmart.provider.NewsmartContract;

public class PlacementTestAnswersTable implements NewsmartContract.PlacementTestAnswerColumns {

    public static final String TABLE_NAME = "placement_test_answers";

    /**
     * Answering the same test_question_id again deletes the earlier row and inserts a new one.
     * AUTOINCREMENT gives the new row an _id larger than any used before, so _id changes on each
     * re-answer.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "test_question_id INTEGER, "
            + "answer TEXT, "
            + "synced BOOLEAN, "
            + "checked BOOLEAN, "
            + "correct BOOLEAN, "
            + "UNIQUE (test_question_id) ON CONFLICT REPLACE)";

    public static void onCreate(@NonNull SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    public static void onUpgrade(@NonNull SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
