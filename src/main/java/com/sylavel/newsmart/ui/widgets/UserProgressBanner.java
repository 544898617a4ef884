/*
 * Shows a user's level, level badges and progress through a ten-article level test. init()
 * inflates the layout into this vertical, padded container, colors its background and binds the
 * views. bindUser() then fills the labels, progress bar and badges from a UserModel, and it can be
 * called again to refresh them.
 */
package com.sylavel.newsmart.ui.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.data.models.user.UserModel;
import com.sylavel.newsmart.utils.FontUtils;
import com.sylavel.newsmart.utils.SpannableUtils;

/**
 * User progress snippet
 */
public class UserProgressBanner extends LinearLayout {

    /**
     * This is the progress bar's maximum, the total shown in the count label and the base for the
     * remaining count.
     */
    private static final int LEVEL_TEST_ARTICLES_COUNT = 10;

    @InjectView(R.id.progress_banner_current_level) TextView mLevelLabel;
    @InjectView(R.id.progress_banner_motivation) TextView mMotivationLabel;
    @InjectView(R.id.progress_banner_progress) ProgressBar mArticlesProgress;
    @InjectView(R.id.progress_banner_current_level_badge) ImageView mCurrentLevelBadge;
    @InjectView(R.id.progress_banner_next_level_badge) ImageView mNextLevelBadge;
    @InjectView(R.id.progress_banner_articles_count) TextView mArticlesCountLabel;


    public UserProgressBanner(Context context) {
        super(context);
        init(context);
    }

    public UserProgressBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserProgressBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UserProgressBanner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // The layout is inflated into this view, so ButterKnife.inject(this) can find the children
        // inside it.
        LayoutInflater.from(context).inflate(R.layout.widget_user_progress_banner, this);
        ButterKnife.inject(this);
        Resources res = context.getResources();

        int defaultPadding = res.getDimensionPixelSize(R.dimen.margin_default);

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setPadding(defaultPadding, defaultPadding, defaultPadding, defaultPadding);
        // These params are replaced if a parent adds the banner with params of its own.
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setBackgroundColor(res.getColor(R.color.banner_bg));

        // The maximum is set once here, and bindUser only changes the progress.
        mArticlesProgress.setMax(LEVEL_TEST_ARTICLES_COUNT);
    }

    /**
     * Shows banner data for specified {@link UserModel}
     */
    public void bindUser(UserModel user) {
        Resources res = getContext().getResources();

        int level = user.getLevel();
        int finishedArticlesCount = user.getQualifiedLevelTestArticlesSize();
        // This goes negative when more than ten articles are finished. For example, 12 finished
        // gives -2 in the motivation text.
        int remainArticlesCount = LEVEL_TEST_ARTICLES_COUNT - finishedArticlesCount;

        mLevelLabel.setText(res.getString(R.string.label_progress_banner_level, level));
        FontUtils.setLightTypeface(mLevelLabel);
        mMotivationLabel.setText(res.getString(R.string.label_progress_banner_motivation, remainArticlesCount));

        applyBadges(level);

        // The ProgressBar clamps values above its maximum of 10.
        mArticlesProgress.setProgress(finishedArticlesCount);
        // countLength is the digit count of finishedArticlesCount for 0 to 99: 1 below ten, 2 from
        // ten on.
        int countLength = finishedArticlesCount < LEVEL_TEST_ARTICLES_COUNT ? 1 : 2;
        SpannableStringBuilder articlesCountLabel = new SpannableStringBuilder(
                res.getString(R.string.label_progress_banner_articles_count, finishedArticlesCount, LEVEL_TEST_ARTICLES_COUNT));
        // This colors the first countLength + 2 characters black. For example, that is 3
        // characters for 7 finished articles and 4 for 10.
        SpannableUtils.setTextColorSpan(articlesCountLabel, res.getColor(android.R.color.black), 0, countLength + 2);
        mArticlesCountLabel.setText(articlesCountLabel);
    }

    /**
     * Only levels 1 to 5 set badges. Any other level leaves both images as the layout or a
     * previous bind left them.
     */
    private void applyBadges(int level) {
        switch (level){
            case 1:
                mCurrentLevelBadge.setImageResource(R.drawable.ic_level_badge_1_normal);
                mNextLevelBadge.setImageResource(R.drawable.ic_level_badge_2_inactive);
                break;
            case 2:
                mCurrentLevelBadge.setImageResource(R.drawable.ic_level_badge_2_normal);
                mNextLevelBadge.setImageResource(R.drawable.ic_level_badge_3_inactive);
                break;
            case 3:
                mCurrentLevelBadge.setImageResource(R.drawable.ic_level_badge_3_normal);
                mNextLevelBadge.setImageResource(R.drawable.ic_level_badge_4_inactive);
                break;
            case 4:
                mCurrentLevelBadge.setImageResource(R.drawable.ic_level_badge_4_normal);
                mNextLevelBadge.setImageResource(R.drawable.ic_level_badge_5_inactive);
                break;
            case 5:
                mCurrentLevelBadge.setImageResource(R.drawable.ic_level_badge_5_normal);
                mNextLevelBadge.setImageResource(R.drawable.ic_level_badge_6_inactive);
                break;
        }
    }
}
