/*
 * Finished-article record. It adds the author and feed columns to the point data it inherits, and
 * forwards both to the server entity.
 */
package com.sylavel.newsmart.data.models.activities.local;

import android.database.Cursor;

import com.sylavel.newsmart.data.models.activities.server.ServerActivityModel;
import com.sylavel.newsmart.data.models.activities.server.ServerActivityObjectModel;

public class FinishedArticleUserActivityModel extends ArticleUserActivityModel {
    protected final String mAuthor;
    protected final String mFeed;

    FinishedArticleUserActivityModel(Cursor cursor) {
        super(cursor);
        mAuthor = cursor.getString(cursor.getColumnIndex("author"));
        mFeed = cursor.getString(cursor.getColumnIndex("feed"));
    }

    public String getAuthor() {
        return mAuthor;
    }

    public String getFeed() {
        return mFeed;
    }

    @Override
    public ServerActivityModel toServerModel() {
        // The chain of super calls fills the common fields, the article type and the points first;
        // this class only adds author and feed.
        ServerActivityModel activity = super.toServerModel();
        ServerActivityObjectModel entity = activity.getEntity();
        entity.setAuthor(mAuthor);
        entity.setFeed(mFeed);
        return activity;
    }
}
