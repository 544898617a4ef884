/*
 * Fetches the newest LIMIT_ARTICLES articles, writes them to the articles and recent-articles
 * tables, and then trims older recent rows.
 */
package com.sylavel.newsmart.processor.operations.impl.article;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.sylavel.newsmart.data.models.articles.ServerArticleModel;
import com.sylavel.newsmart.data.net.NewsmartApi;
import com.sylavel.newsmart.provider.NewsmartContract;
import com.sylavel.newsmart.utils.Log;

import java.util.List;

public class GetRecentArticlesOperation extends BaseGetArticlesOperation<Void> {

    private static final String TAG = Log.getNormalizedTag(GetRecentArticlesOperation.class);

    public GetRecentArticlesOperation(Context context) {
        super(context);
    }

    @Override
    protected List<ServerArticleModel> getArticleModels() {
        return NewsmartApi.getRecentArticles(LIMIT_ARTICLES);
    }

    @Nullable
    @Override
    protected Uri getTypedContentUri() {
        return NewsmartContract.RecentArticles.CONTENT_URI;
    }

    @Nullable
    @Override
    protected Uri buildTypedUriById(long articleId) {
        return NewsmartContract.RecentArticles.buildUriById(articleId);
    }

    /**
     * Removes all local recent articles published before the last of the server's articles.
     */
    @Override
    protected void postProcessArticles(List<ServerArticleModel> articles) {
        // Uses the last list entry as the cutoff and deletes recent rows whose publish_date is
        // earlier than its getTime() in milliseconds; e.g. with a cutoff of 1000, rows at 999 go
        // and rows at 1000 stay. Runs after persistArticles, so the fetched rows are already
        // written.
        ServerArticleModel oldestArticle = articles.get(articles.size() - 1);
        mContext.getContentResolver()
                .delete(NewsmartContract.RecentArticles.CONTENT_URI,
                        "publish_date<?",
                        new String[]{String.valueOf(oldestArticle.getPublishDate().getTime())});
    }
}
