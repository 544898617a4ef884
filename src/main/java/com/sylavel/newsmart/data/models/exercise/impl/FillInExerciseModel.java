/*
 * A fill-in exercise built from a cursor row; after the shared fields, its answer column is
 * decoded as a JSON array of strings.
 */
package com.sylavel.newsmart.data.models.exercise.impl;

import android.database.Cursor;

import com.google.gson.reflect.TypeToken;
import com.sylavel.newsmart.utils.gson.GsonUtil;

import java.util.List;

public class FillInExerciseModel extends LocalExerciseModel {

    private List<String> answers;

    public FillInExerciseModel(Cursor cursor) {
        super(cursor);

        final String answersJson = cursor.getString(cursor.getColumnIndex("answer"));
        // Gson returns null for a null JSON string, so getAnswers can return null when the column
        // is empty.
        this.answers = GsonUtil.getGsonParser().fromJson(answersJson, new TypeToken<List<String>>() {
        }.getType());
    }

    public List<String> getAnswers() {
        return answers;
    }
}
