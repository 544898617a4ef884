/*
 * A sentence-scramble exercise built from a cursor row; after the shared fields, its answer column
 * is decoded as a JSON array of strings.
 */
package com.sylavel.newsmart.data.models.exercise.impl;

import android.database.Cursor;

import com.google.gson.reflect.TypeToken;
import com.sylavel.newsmart.utils.gson.GsonUtil;

import java.util.List;

public class SentenceScrambleExerciseModel extends LocalExerciseModel {

    private final List<String> sentences;

    public SentenceScrambleExerciseModel(Cursor cursor) {
        super(cursor);

        final String sentencesJson = cursor.getString(cursor.getColumnIndex("answer"));
        // A null answer column makes Gson return null, so getSentences then returns null.
        this.sentences = GsonUtil.getGsonParser().fromJson(sentencesJson, new TypeToken<List<String>>() {
        }.getType());
    }

    public List<String> getSentences() {
        return sentences;
    }

}
