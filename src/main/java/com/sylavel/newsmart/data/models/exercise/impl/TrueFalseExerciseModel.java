/*
 * A true/false exercise whose answer column holds the text written by Boolean.toString.
 */
package com.sylavel.newsmart.data.models.exercise.impl;

import android.database.Cursor;

public class TrueFalseExerciseModel extends LocalExerciseModel {

    private final boolean answer;

    public TrueFalseExerciseModel(Cursor cursor) {
        super(cursor);

        final String answersJson = cursor.getString(cursor.getColumnIndex("answer"));
        // parseBoolean gives true only for "true" in any letter case; null or any other text gives
        // false.
        this.answer = Boolean.parseBoolean(answersJson);
    }

    public boolean getAnswer() {
        return answer;
    }
}
