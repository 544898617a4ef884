/*
 * A word-scramble exercise built from a cursor row; after the shared fields, its answer column is
 * decoded as a JSON array of strings.
 */
package com.sylavel.newsmart.data.models.exercise.impl;

import android.database.Cursor;

import com.google.gson.reflect.TypeToken;
import com.sylavel.newsmart.utils.gson.GsonUtil;

import java.util.List;

public class WordScrambleExerciseModel extends LocalExerciseModel {

    private final List<String> words;

    public WordScrambleExerciseModel(Cursor cursor) {
        super(cursor);

        final String wordsJson = cursor.getString(cursor.getColumnIndex("answer"));
        // A null answer column makes Gson return null, so getWords then returns null.
        this.words = GsonUtil.getGsonParser().fromJson(wordsJson, new TypeToken<List<String>>() {
        }.getType());
    }

    public List<String> getWords() {
        return words;
    }

}
