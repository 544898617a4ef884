/*
 * Fetches up to LIMIT_ARTICLES articles following a given article id and date and records them in
 * the recent-articles table as well as the articles table through the base pipeline.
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

public class GetAfterArticlesOperation extends BaseGetArticlesOperation<Void> {

    private final long mAfterId;
    private final String mAfterDate;

    /**
     * afterId may be zero but not negative, and afterDate must be set; either failed check throws
     * IllegalArgumentException before any request is made.
     */
    public GetAfterArticlesOperation(Context context, long afterId, Date afterDate) {
        super(context);
        if (afterId < 0) {
            throw new IllegalArgumentException("afterId must be > 0");
        }

        if (afterDate == null) {
            throw new IllegalArgumentException("afterDate is can't be null");
        }
        mAfterId = afterId;
        // The date is formatted once with the server formatter, so getArticleModels sends the same
        // string each time it runs.
        mAfterDate = DateUtils.FORMATTER_FULL_SERVER.format(afterDate);
    }

    @Override
    protected List<ServerArticleModel> getArticleModels() {
        return NewsmartApi.getAfterArticles(mAfterDate, mAfterId, LIMIT_ARTICLES);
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
