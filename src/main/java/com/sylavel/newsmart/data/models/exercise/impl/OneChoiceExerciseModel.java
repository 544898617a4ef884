/*
 * Single-choice exercise whose options are all decoded by ChoicesExerciseModel.
 */
package com.sylavel.newsmart.data.models.exercise.impl;

import android.database.Cursor;

public class OneChoiceExerciseModel extends ChoicesExerciseModel {

    public OneChoiceExerciseModel(Cursor cursor) {
        super(cursor);
    }

}
