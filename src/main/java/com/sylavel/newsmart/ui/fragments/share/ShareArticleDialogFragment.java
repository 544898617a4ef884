/*
 * Supplies article data to the share chooser dialog. The article arrives in the arguments bundle,
 * survives recreation through saved state, and its id selects the provider row that records which
 * channels it was already shared to. Facebook receives the article's short URL, which is the same
 * URL the other channels use.
 */
package com.sylavel.newsmart.ui.fragments.share;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.data.models.articles.ArticleModel;
import com.sylavel.newsmart.provider.NewsmartContract;
import com.sylavel.newsmart.utils.MixpanelUtils;

public class ShareArticleDialogFragment extends ShareChooserDialogFragment<ArticleModel> {

    private ArticleModel article;

    /**
     * The parcelable must be an ArticleModel, because onCreate reads it back into the article
     * field.
     */
    public static ShareChooserDialogFragment newInstance(Parcelable parcelable) {
        ShareArticleDialogFragment fr = new ShareArticleDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA, parcelable);
        fr.setArguments(bundle);
        return fr;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateDialog, so article is set by the time the chooser adapter
        // calls getItemCursor.
        if (savedInstanceState == null) {
            article = getArguments().getParcelable(EXTRA);
        } else {
            article = savedInstanceState.getParcelable(EXTRA);
        }
    }

    @Override
    protected Cursor getItemCursor() {
        Uri shareArticleUri = NewsmartContract.Shares.buildShareArticleUri(article.getId());
        // The chooser adapter reads the first row of this cursor to grey out channels that were
        // already used.
        return getActivity().getContentResolver().query(shareArticleUri, null, null, null, null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA, article);
    }

    @Override
    protected void shareInFacebook() {
        mListener.onShareViaFacebook(getSharedUrl());
    }

    @Override
    protected void trackShare(String destination) {
        MixpanelUtils.trackUserSharesArticle(getActivity(), article, destination);
    }

    @Override
    protected int getSharedTextTwitterResId() {
        return R.string.label_share_article_twitter_text;
    }

    @Override
    protected int getSharedTextLinkedInResId() {
        return R.string.label_share_article_linkedin_text;
    }

    @Override
    protected String getSharedTitle() {
        return article.getTitle();
    }

    @Override
    protected String getSharedImage() {
        return article.getImageUrl();
    }

    @Override
    protected String getSharedUrl() {
        return article.getShortUrl();
    }

    @Override
    protected String getSharedDescription() {
        return article.getDescription();
    }

    @Override
    protected String getPreferenceString() {
        return "article";
    }
}
