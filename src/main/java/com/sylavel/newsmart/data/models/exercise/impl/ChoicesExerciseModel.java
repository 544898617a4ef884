/*
 * Shared base for choice exercises: after the common cursor columns are read, it decodes the
 * answer column as a JSON list of OptionModel.
 */
package com.sylavel.newsmart.data.models.exercise.impl;

import android.database.Cursor;

import com.google.gson.reflect.TypeToken;
import com.sylavel.newsmart.data.models.exercise.misc.OptionModel;
import com.sylavel.newsmart.utils.gson.GsonUtil;

import java.util.List;

abstract class ChoicesExerciseModel extends LocalExerciseModel {

    private final List<OptionModel> options;

    protected ChoicesExerciseModel(Cursor cursor) {
        super(cursor);
        final String optionsJson = cursor.getString(cursor.getColumnIndex("answer"));
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // OptionModel items rather than untyped maps.
        this.options = GsonUtil.getGsonParser().fromJson(optionsJson, new TypeToken<List<OptionModel>>() {
        }.getType());
    }

    public List<OptionModel> getOptions() {
        return options;
    }

}
