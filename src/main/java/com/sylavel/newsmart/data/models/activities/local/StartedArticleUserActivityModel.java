/*
 * Started-article record. On top of the inherited points, it reads the all_points column and sends
 * it as the entity's all-points value.
 */
package com.sylavel.newsmart.data.models.activities.local;

import android.database.Cursor;

import com.sylavel.newsmart.data.models.activities.server.ServerActivityModel;
import com.sylavel.newsmart.data.models.activities.server.ServerActivityObjectModel;

public class StartedArticleUserActivityModel extends ArticleUserActivityModel {
    protected final int mAllPoints;

    StartedArticleUserActivityModel(Cursor cursor) {
        super(cursor);
        mAllPoints = cursor.getInt(cursor.getColumnIndex("all_points"));
    }

    /**
     * Returned as stored, without the clamping of negative values that the per-skill getters
     * apply.
     */
    public int getAllPoints() {
        return mAllPoints;
    }

    @Override
    public ServerActivityModel toServerModel() {
        ServerActivityModel activity = super.toServerModel();
        ServerActivityObjectModel entity = activity.getEntity();
        entity.setAllPoints(mAllPoints);
        return activity;
    }
}
