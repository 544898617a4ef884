/*
 * Multiple-choice exercise whose options are all decoded by ChoicesExerciseModel.
 */
package com.sylavel.newsmart.data.models.exercise.impl;

import android.database.Cursor;

public class MultipleChoicesExerciseModel extends ChoicesExerciseModel {

    public MultipleChoicesExerciseModel(Cursor cursor) {
        super(cursor);
    }

}
