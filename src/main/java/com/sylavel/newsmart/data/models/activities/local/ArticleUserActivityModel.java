/*
 * Base for article activity records that carry points. It reads the total and the per-skill points
 * from the row, after the parent constructors have read the article type and common columns. It
 * adds these points to the server model built by the parent chain.
 */
package com.sylavel.newsmart.data.models.activities.local;

import android.database.Cursor;

import com.sylavel.newsmart.data.models.activities.server.PointsByTypeModel;
import com.sylavel.newsmart.data.models.activities.server.ServerActivityModel;
import com.sylavel.newsmart.data.models.activities.server.ServerActivityObjectModel;

public abstract class ArticleUserActivityModel extends TypeArticleUserActivityModel {
    protected final int mPoints;
    protected final int mGrammarPoints;
    protected final int mReadingPoints;
    protected final int mVocabularyPoints;

    ArticleUserActivityModel(Cursor cursor) {
        super(cursor);
        mPoints = cursor.getInt(cursor.getColumnIndex("points"));
        mGrammarPoints = cursor.getInt(cursor.getColumnIndex("grammar_points"));
        mReadingPoints = cursor.getInt(cursor.getColumnIndex("reading_points"));
        mVocabularyPoints = cursor.getInt(cursor.getColumnIndex("vocab_points"));
    }

    public int getPoints() {
        return mPoints;
    }

    /**
     * Negative stored values are shown as 0, so -1 reads as 0. The total from getPoints is not
     * clamped.
     */
    public int getGrammarPoints() {
        return mGrammarPoints < 0 ? 0 : mGrammarPoints;
    }

    public int getReadingPoints() {
        return mReadingPoints < 0 ? 0 : mReadingPoints;
    }

    public int getVocabularyPoints() {
        return mVocabularyPoints < 0 ? 0 : mVocabularyPoints;
    }

    /**
     * Sends the raw stored values, negatives included, unlike the clamped getters.
     */
    @Override
    public ServerActivityModel toServerModel() {
        ServerActivityModel activity = super.toServerModel();
        ServerActivityObjectModel entity = activity.getEntity();
        PointsByTypeModel pointsByType = new PointsByTypeModel();
        pointsByType.setGrammar(mGrammarPoints);
        pointsByType.setReading(mReadingPoints);
        pointsByType.setVocabulary(mVocabularyPoints);
        entity.setPoints(mPoints);
        entity.setPointsByType(pointsByType);
        return activity;
    }
}
