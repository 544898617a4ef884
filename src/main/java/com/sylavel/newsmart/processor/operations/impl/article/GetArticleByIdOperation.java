/*
 * Fetches one article by id and runs it through the base pipeline; with no typed URIs it is
 * written only to the articles table and no change notification is sent.
 */
package com.sylavel.newsmart.processor.operations.impl.article;

import android.content.Context;

import com.sylavel.newsmart.data.models.articles.ServerArticleModel;
import com.sylavel.newsmart.data.net.NewsmartApi;

import java.util.Collections;
import java.util.List;

public class GetArticleByIdOperation extends BaseGetArticlesOperation<Void> {

    private final long mArticleId;

    public GetArticleByIdOperation(Context context, long articleId) {
        super(context);
        mArticleId = articleId;
    }

    @Override
    protected List<ServerArticleModel> getArticleModels() {
        return Collections.singletonList(NewsmartApi.getArticle(mArticleId));
    }
}
