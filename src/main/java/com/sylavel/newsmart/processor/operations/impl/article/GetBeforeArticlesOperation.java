/*
 * Fetches articles before a given article id and date and records them in the recent-articles
 * table as well as the articles table. The constructor checks neither argument, and
 * getArticleModels passes no LIMIT_ARTICLES.
 */
package com.sylavel.newsmart.processor.operations.impl.article;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.sylavel.newsmart.data.models.articles.ServerArticleModel;
import com.sylavel.newsmart.data.net.NewsmartApi;
import com.sylavel.newsmart.provider.NewsmartContract;
import com.sylavel.newsmart.utils.DateUtils;

import java.util.Date;
import java.util.List;

public class GetBeforeArticlesOperation extends BaseGetArticlesOperation<Void> {

    private final long mBeforeId;
    private final String mBeforeDate;

    public GetBeforeArticlesOperation(Context context, long beforeId, Date beforeDate) {
        super(context);
        mBeforeId = beforeId;
        // The date is converted once to the server's string form, which getArticleModels sends
        // along with the id.
        mBeforeDate = DateUtils.FORMATTER_FULL_SERVER.format(beforeDate);
    }

    @Override
    protected List<ServerArticleModel> getArticleModels() {
        return NewsmartApi.getBeforeArticles(mBeforeDate, mBeforeId);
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
}
