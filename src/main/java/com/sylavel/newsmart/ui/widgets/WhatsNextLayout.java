/*
 * Item view for a next-article suggestion. It inflates its own layout and binds the child views,
 * and a caller then fills in an image from a URL, a title, three point counts and a video marker.
 * A point count of zero or less hides its label, and for grammar and vocab also the spacer paired
 * with it.
 */
package com.sylavel.newsmart.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.utils.FontUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class WhatsNextLayout extends RelativeLayout {

    @InjectView(R.id.iv_whats_next_image)
    ImageView mArticleImageView;

    @InjectView(R.id.tv_whats_next_title)
    TextView mArticleTitle;

    @InjectView(R.id.tv_article_points_grammar)
    TextView mGrammarPointsView;

    @InjectView(R.id.tv_article_points_vocab)
    TextView mVocabPointsView;

    @InjectView(R.id.tv_article_points_comp)
    TextView mReadingPointsView;

    @InjectView(R.id.iv_whats_new_video)
    ImageView mIsVideoArticle;

    @InjectView(R.id.space_whats_next_points_1)
    Space mFirstSpace;

    @InjectView(R.id.space_whats_next_points_2)
    Space mSecondSpace;

    public WhatsNextLayout(Context context) {
        super(context);
        init();
    }

    public WhatsNextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WhatsNextLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // With attachToRoot true, inflate returns this layout itself, so inject searches the newly
        // added children from here.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_whats_next_item, this, true);
        ButterKnife.inject(this, v);

        FontUtils.setTitleTypeface(mArticleTitle);
        FontUtils.setLightTypeface(mGrammarPointsView);
        FontUtils.setLightTypeface(mVocabPointsView);
        FontUtils.setLightTypeface(mReadingPointsView);
    }

    public void setArticleImage(String articleImage) {
        // The image is cached in memory and on disk, and it is decoded with power-of-two
        // subsampling to reduce its size.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();

        ImageLoader.getInstance().displayImage(articleImage, mArticleImageView, options);
    }

    public void setArticleTitle(CharSequence title) {
        mArticleTitle.setText(title);
    }

    /**
     * A count of zero or less hides the grammar label and the second spacer. A positive count is
     * shown as plain digits, so 12 becomes "12".
     */
    public void setGrammarPoints(int points) {
        if (points <= 0) {
            mGrammarPointsView.setVisibility(GONE);
            mSecondSpace.setVisibility(GONE);
        } else {
            mGrammarPointsView.setText(String.valueOf(points));
        }
    }

    /**
     * Same rule as setGrammarPoints, except that the vocab label is paired with the first spacer.
     */
    public void setVocabPoints(int points) {
        if (points <= 0) {
            mVocabPointsView.setVisibility(GONE);
            mFirstSpace.setVisibility(GONE);
        } else {
            mVocabPointsView.setText(String.valueOf(points));
        }
    }

    /**
     * The reading count has no spacer of its own, so only its label is hidden.
     */
    public void setReadingPoints(int points) {
        if (points <= 0) {
            mReadingPointsView.setVisibility(GONE);
        } else {
            mReadingPointsView.setText(String.valueOf(points));
        }
    }

    /**
     * Shows the video marker image for video articles, and otherwise removes it from the layout
     * with GONE.
     */
    public void setVideoArticle(boolean isVideoArticle) {
        mIsVideoArticle.setVisibility(isVideoArticle ? VISIBLE : GONE);
    }
}
