/*
 * Displays a banner inviting the user to take the level test. It shows the current level badge, a
 * progress bar, the next level badge and a label naming the next level. Construction inflates and
 * binds the content and sets orientation, padding, size and background in code. bindUser then
 * fills the label and badges from a UserModel.
 */
package com.sylavel.newsmart.ui.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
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

public class LevelTestBanner extends LinearLayout {

    @InjectView(R.id.level_test_banner_title)
    TextView mBannerTitle;
    @InjectView(R.id.level_test_banner_current_level_badge)
    ImageView mCurrentLevelBadge;
    @InjectView(R.id.level_test_banner_progress)
    ProgressBar mArticlesProgress;
    @InjectView(R.id.level_test_banner_next_level_badge)
    ImageView mNextLevelBadge;
    @InjectView(R.id.level_test_take_test)
    TextView mTakeTestLabel;

    public LevelTestBanner(Context context) {
        super(context);
        init(context);
    }

    public LevelTestBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LevelTestBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LevelTestBanner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_level_test_banner, this);
        ButterKnife.inject(this);

        Resources res = context.getResources();
        int margin = res.getDimensionPixelSize(R.dimen.margin_default);

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setPadding(margin, margin, margin, margin);
        // Gives the banner full width and content height; params that a parent supplies when
        // adding the view replace these.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setBackgroundColor(res.getColor(R.color.banner_bg));

        // Max and progress are both 10, so the bar always shows as full.
        mArticlesProgress.setMax(10);
        mArticlesProgress.setProgress(10);

        FontUtils.setLightTypeface(mBannerTitle);
        FontUtils.setMediumTypeface(mTakeTestLabel);
    }

    public void bindUser(UserModel user){
        // The label names the level after the current one, so a user at level 2 reads 3.
        mTakeTestLabel.setText(getResources().getString(R.string.label_level_test_take_test, user.getLevel() + 1));
        applyBadges(user.getLevel());
    }

    private void applyBadges(int level){
        // Levels 1 to 5 set the badge for that level and for the next, so level 3 shows badges 3
        // and 4. Any other level leaves both images unchanged.
        switch (level){
            case 1: mCurrentLevelBadge.setImageResource(R.drawable.ic_level_badge_1_normal);
                mNextLevelBadge.setImageResource(R.drawable.ic_level_badge_2_normal); break;
            case 2: mCurrentLevelBadge.setImageResource(R.drawable.ic_level_badge_2_normal);
                mNextLevelBadge.setImageResource(R.drawable.ic_level_badge_3_normal); break;
            case 3: mCurrentLevelBadge.setImageResource(R.drawable.ic_level_badge_3_normal);
                mNextLevelBadge.setImageResource(R.drawable.ic_level_badge_4_normal); break;
            case 4: mCurrentLevelBadge.setImageResource(R.drawable.ic_level_badge_4_normal);
                mNextLevelBadge.setImageResource(R.drawable.ic_level_badge_5_normal); break;
            case 5: mCurrentLevelBadge.setImageResource(R.drawable.ic_level_badge_5_normal);
                mNextLevelBadge.setImageResource(R.drawable.ic_level_badge_6_normal); break;
            default: break;
        }
    }
}
