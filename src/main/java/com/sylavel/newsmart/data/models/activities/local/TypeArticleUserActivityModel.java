/*
 * Package-private base for activity records tied to an article. It reads article_type from the
 * row, uses it with the content id to open the article, and adds it to the server entity.
 * Subclasses call super.toServerModel first and then add to the same entity.
 */
package com.sylavel.newsmart.data.models.activities.local;

import android.database.Cursor;
import android.support.annotation.NonNull;

import com.sylavel.newsmart.data.models.activities.server.ServerActivityModel;
import com.sylavel.newsmart.data.models.activities.server.ServerActivityObjectModel;
import com.sylavel.newsmart.ui.activities.article.ArticlesLauncher;
import com.sylavel.newsmart.ui.activities.base.BaseActivity;

abstract class TypeArticleUserActivityModel extends UserActivityModel {

    protected final String mArticleType;

    TypeArticleUserActivityModel(Cursor cursor) {
        super(cursor);
        mArticleType = cursor.getString(cursor.getColumnIndex("article_type"));
    }

    @Override
    public void launchViewer(@NonNull BaseActivity activity) {
        // The article type is passed along with the id so the launcher can choose how to show the
        // article.
        ArticlesLauncher.showArticle(activity, mContentId, mArticleType);
    }

    @Override
    public ServerActivityModel toServerModel() {
        ServerActivityModel activity = super.toServerModel();
        ServerActivityObjectModel entity = activity.getEntity();
        entity.setArticleType(mArticleType);
        return activity;
    }
}
