/*
 * Defines the exercise_answers table and creates it in onCreate. The table keeps at most one
 * answer row per exercise_id, and onUpgrade does nothing.
 */
package com.sylavel.newsmart.provider.tables;

import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.sylavel.newsmart.provider.NewsmartContract;

public class ExerciseAnswersTable implements NewsmartContract.ExerciseAnswerColumns{

    public static final String TABLE_NAME = "exercise_answers";

    /**
     * Saving exercise 7 a second time deletes its old row, say _id 3, and inserts a new one.
     * Because of AUTOINCREMENT the new row gets a larger _id, so _id is not stable for an
     * exercise.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "exercise_id INTEGER, "
            + "answer TEXT, "
            + "synced BOOLEAN, "
            + "checked BOOLEAN, "
            + "UNIQUE (exercise_id) ON CONFLICT REPLACE)";

    public static void onCreate(@NonNull SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    public static void onUpgrade(@NonNull SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
