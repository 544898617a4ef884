/*
 * A matching exercise built from a cursor row; after the shared fields, its answer column is
 * decoded with Gson as a JSON list of PairModel.
 */
package com.sylavel.newsmart.data.models.exercise.impl;

import android.database.Cursor;

import com.google.gson.reflect.TypeToken;
import com.sylavel.newsmart.data.models.exercise.misc.PairModel;
import com.sylavel.newsmart.utils.gson.GsonUtil;

import java.util.List;

public class MatchingExerciseModel extends LocalExerciseModel {

    private List<PairModel> pairs;

    public MatchingExerciseModel(Cursor cursor) {
        super(cursor);

        final String pairsJson = cursor.getString(cursor.getColumnIndex("answer"));
        // The TypeToken keeps PairModel as the element type so each JSON element becomes a
        // PairModel.
        this.pairs = GsonUtil.getGsonParser().fromJson(pairsJson, new TypeToken<List<PairModel>>() {
        }.getType());
    }

    public List<PairModel> getPairs() {
        return pairs;
    }
}
