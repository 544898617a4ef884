/*
 * Text article fragment that uses a sponsored layout and binds its sponsor label on top of the
 * inherited views. It styles the sponsor's name inside the label and turns taps on it into a view
 * intent, while other clicks go on to TextArticleFragment.
 */
package com.sylavel.newsmart.ui.fragments.article;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.data.models.articles.ArticleModel;
import com.sylavel.newsmart.utils.Log;
import com.sylavel.newsmart.utils.SpannableUtils;

/**
 * Text article with a "brought to you by" sponsor label that opens the sponsor's link.
 */
public class SponsoredTextArticleFragment extends TextArticleFragment {

    private static final String TAG = Log.getNormalizedTag(SponsoredTextArticleFragment.class);

    @InjectView(R.id.tv_article_sponsored)protected TextView mSponsoredView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_article_text_sponsored;
    }

    /**
     * Injecting on the inflated root runs the sponsored binder, which also rebinds the inherited
     * fields before it sets mSponsoredView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root =  super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.inject(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSponsoredView.setOnClickListener(this);
    }

    /**
     * The offsets count back from the end, so the styling lands on the name only when the format
     * places it last. For a 6-character name in a 30-character label, characters 24 to 30 become
     * white and bold. An empty or null name skips the styling, but the label is still set.
     */
    @Override
    protected void bindArticle(ArticleModel article) {
        super.bindArticle(article);

        String sponsoredBy = article.getSponsoredBy();

        SpannableStringBuilder sponsoredLabel = new SpannableStringBuilder(
                getString(R.string.label_brought_to_you_by_with_param, sponsoredBy));
        if (!TextUtils.isEmpty(sponsoredBy)) {
            int upperBound = sponsoredLabel.length();
            int lowerBound = upperBound - sponsoredBy.length();
            SpannableUtils.setTextColorSpan(sponsoredLabel, getColor(android.R.color.white),
                    lowerBound, upperBound);
            SpannableUtils.setBoldSpan(sponsoredLabel, lowerBound, upperBound);
        }
        mSponsoredView.setText(sponsoredLabel);
    }

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()){
            case R.id.tv_article_sponsored:
                navigateToDearSponsor();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Reads the link from mArticle at click time and lets the system choose an app to open it.
     */
    private void navigateToDearSponsor() {
        Intent navigateToSponsor = new Intent(Intent.ACTION_VIEW, Uri.parse(mArticle.getSponsoredLink()));
        startActivity(navigateToSponsor);
    }
}
