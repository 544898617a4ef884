/*
 * Fills every shared exercise field from the current row of a database cursor, looking up each
 * column by name, so subclasses only have to decode the answer column. The cursor must already be
 * positioned on a row. The column names match those that ServerExerciseModel.buildOperation
 * writes.
 */
package com.sylavel.newsmart.data.models.exercise.impl;

import android.database.Cursor;

import com.sylavel.newsmart.data.models.exercise.BaseExerciseModel;
import com.sylavel.newsmart.data.models.exercise.misc.ExerciseSection;
import com.sylavel.newsmart.data.models.exercise.misc.ExerciseType;

abstract class LocalExerciseModel extends BaseExerciseModel {

    public LocalExerciseModel(Cursor cursor) {
        // getColumnIndex returns -1 for a column that is absent, and the following getter then
        // fails, so the query must include every column read here.
        id = cursor.getLong(cursor.getColumnIndex("_id"));
        articleId = cursor.getLong(cursor.getColumnIndex("article_id"));
        positionParagraph = cursor.getInt(cursor.getColumnIndex("position_paragraph"));
        positionStart = cursor.getInt(cursor.getColumnIndex("position_start"));
        positionEnd = cursor.getInt(cursor.getColumnIndex("position_end"));
        target = cursor.getString(cursor.getColumnIndex("target"));
        points = cursor.getInt(cursor.getColumnIndex("points"));
        // Type and section are stored as ints and mapped back to their objects through the static
        // lookups.
        type = ExerciseType.getType(cursor.getInt(cursor.getColumnIndex("type")));
        ifCorrect = cursor.getString(cursor.getColumnIndex("if_correct"));
        ifIncorrect = cursor.getString(cursor.getColumnIndex("if_incorrect"));
        section = ExerciseSection.getSection(cursor.getInt(cursor.getColumnIndex("section")));
        question = cursor.getString(cursor.getColumnIndex("question"));
        videoTimestamp = cursor.getString(cursor.getColumnIndex("video_timestamp"));
    }

}
