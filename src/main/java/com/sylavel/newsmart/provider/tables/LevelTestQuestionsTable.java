/*
 * Defines level_test_questions, which holds question text, options, image_url and user_answer for
 * each _id. onCreate creates it, and onUpgrade changes nothing.
 */
package com.sylavel.newsmart.provider.tables;

import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.sylavel.newsmart.provider.NewsmartContract;

public class LevelTestQuestionsTable implements NewsmartContract.LevelTestQuestionColumns {

    public static final String TABLE_NAME = "level_test_questions";

    /**
     * With no conflict clause, inserting an _id that is already present fails with a constraint
     * error. To reload questions, delete or update the existing rows, or pass a conflict
     * algorithm.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
            + "_id INTEGER PRIMARY KEY, "
            + "if_correct TEXT, "
            + "image_url TEXT, "
            + "options TEXT, "
            + "question TEXT, "
            + "sentence_in_question TEXT, "
            + "user_answer TEXT "
            + ")";

    public static void onCreate(@NonNull SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    public static void onUpgrade(@NonNull SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
