/*
 * Shows three labelled point counts, for vocabulary, grammar and comprehension, each as a bar
 * whose width grows with its share of the largest count. init inflates the layout, binds the views
 * and reads the animation length and minimum bar width from resources. setPoints prints the
 * counts, then posts a runnable that measures the free width and starts one ObjectAnimator per
 * count. Each animator drives a PointsWidthProperty that reads and writes that TextView's
 * layout-params width.
 */
package com.sylavel.newsmart.ui.widgets;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Property;
import android.view.LayoutInflater;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.utils.FontUtils;
import com.sylavel.newsmart.utils.Log;

public class UserProgressWeekPoints extends RelativeLayout {

    private static final String TAG = Log.getNormalizedTag(UserProgressWeekPoints.class);

    /**
     * Minimum bar width in pixels, from a dimension resource. It is used for zero counts and as
     * the floor for small ones.
     */
    private int mDefaultWidth = 0;
    private int mVocabPoints = 0;
    private int mGrammarPoints = 0;
    private int mCompPoints = 0;

    /**
     * Length of each width animation in milliseconds, from the platform's medium animation time.
     */
    private long mDuration;

    @InjectView(R.id.profile_progress_label_vocab)
    TextView mLabelVocab;
    @InjectView(R.id.profile_progress_label_grammar)
    TextView mLabelGrammar;
    @InjectView(R.id.profile_progress_label_comp)
    TextView mLabelComp;
    @InjectView(R.id.profile_progress_vocab_points)
    TextView mVocabPointsView;
    @InjectView(R.id.profile_progress_grammar_points)
    TextView mGrammarPointsView;
    @InjectView(R.id.profile_progress_comp_points)
    TextView mCompPointsView;

    public UserProgressWeekPoints(Context context) {
        super(context);
        init(context);
    }

    public UserProgressWeekPoints(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserProgressWeekPoints(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UserProgressWeekPoints(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Inflation has to come before inject, because the bound views only exist once the layout
        // has been added to this group.
        LayoutInflater.from(context).inflate(R.layout.widget_user_profile_week_points, this);
        ButterKnife.inject(this);

        Resources res = context.getResources();
        mDuration = res.getInteger(android.R.integer.config_mediumAnimTime);
        mDefaultWidth = res.getDimensionPixelSize(R.dimen.width_profile_progress_points);

        if (!isInEditMode()) {
            FontUtils.setLightTypeface(mLabelVocab);
            FontUtils.setLightTypeface(mLabelGrammar);
            FontUtils.setLightTypeface(mLabelComp);
            FontUtils.setLightTypeface(mVocabPointsView);
            FontUtils.setLightTypeface(mGrammarPointsView);
            FontUtils.setLightTypeface(mCompPointsView);
        }
    }

    public void setPoints(int vocabPoints, int grammarPoints, int compPoints) {
        mVocabPoints = vocabPoints;
        mVocabPointsView.setText(Integer.toString(mVocabPoints));

        mGrammarPoints = grammarPoints;
        mGrammarPointsView.setText(Integer.toString(mGrammarPoints));

        mCompPoints = compPoints;
        mCompPointsView.setText(Integer.toString(mCompPoints));

        // The maximum is captured here, while the three point fields are read again when the
        // runnable runs.
        final int maxPoints = getMaxPoints();
        // Width and x position are read 64 ms later, when the runnable runs, not at call time. The
        // room for a bar is the widget's measured width minus the vocab view's x offset, and all
        // three bars share that limit. For example, width 600 and x 200 give 400 px.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                final int parentWidth = getMeasuredWidth();
                final int xPosition = (int) mVocabPointsView.getX();
                final int maxViewWidth = parentWidth - xPosition;

                startObjectAnimator(mVocabPointsView, "vocab_view_width_property", mVocabPoints,
                        maxPoints, maxViewWidth);
                startObjectAnimator(mGrammarPointsView, "grammar_view_width_property", mGrammarPoints,
                        maxPoints, maxViewWidth);
                startObjectAnimator(mCompPointsView, "comp_view_width_property", mCompPoints,
                        maxPoints, maxViewWidth);
            }
        }, 64);
    }

    private void startObjectAnimator(TextView targetPointsView, String propertyName, int points,
            int maxPoints, int maxViewWidth) {
        // Animates from the view's current layout width to the target width, so a repeated call
        // continues from wherever the bar is. The decelerate interpolator slows it near the end.
        ObjectAnimator animator = ObjectAnimator.ofInt(this,
                new PointsWidthProperty(targetPointsView, propertyName),
                getPointsViewWidth(targetPointsView),
                getProperWidth(points, maxPoints, maxViewWidth));
        animator.setDuration(mDuration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    /**
     * Maps a count to a bar width. Zero gives mDefaultWidth, the maximum count gets the whole
     * width, and any other count gets its share, but never less than mDefaultWidth. For example,
     * 30 of 60 with 400 px gives 0.5 × 400 = 200 px, while 1 of 100 gives 4 px, which is raised to
     * the default. When all counts are zero, the first branch avoids dividing by a zero maximum.
     */
    private int getProperWidth(int points, int maxPoints, int maxPointsViewWidth) {
        if (points == 0) {
            maxPointsViewWidth = mDefaultWidth;
        } else if (points != maxPoints) {
            float maxWidthRatio = (float) points / (float) maxPoints;
            maxPointsViewWidth = Math
                    .max((int) ((float) maxPointsViewWidth * maxWidthRatio), mDefaultWidth);
        }
        return maxPointsViewWidth;
    }

    /**
     * The cast needs the view's layout params to be RelativeLayout.LayoutParams. setLayoutParams
     * is called again so the new width triggers a layout pass.
     */
    private void setPointsViewWidth(TextView pointsView, int width) {
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) pointsView.getLayoutParams();
        layoutParams.width = width;
        pointsView.setLayoutParams(layoutParams);
    }

    private int getPointsViewWidth(TextView pointsView) {
        return pointsView.getLayoutParams().width;
    }

    /**
     * Starts at -1 and keeps the largest of the three counts, so counts 5, 9, 9 give 9 and
     * all-zero counts give 0.
     */
    private int getMaxPoints() {
        int max = -1;
        int[] points = {mVocabPoints, mGrammarPoints, mCompPoints};
        for (int point : points) {
            max = point >= max ? point : max;
        }
        return max;
    }

    /**
     * Lets ObjectAnimator treat one TextView's layout width as an Integer property of the widget.
     * get and set delegate to getPointsViewWidth and setPointsViewWidth for that view.
     */
    private static class PointsWidthProperty
            extends android.util.Property<UserProgressWeekPoints, Integer> {
        private final TextView mPointsView;

        /**
         * A constructor that takes a {@code name} for the Property, which can be used as a
         * debugging tool to identify the Property.
         *
         * @param name The (non-null) name of the Property.
         */
        public PointsWidthProperty(TextView pointsView, String name) {
            super(Integer.class, name);
            mPointsView = pointsView;
        }

        @Override
        @NonNull
        public Integer get(@NonNull UserProgressWeekPoints progressWeekPoints) {
            return progressWeekPoints.getPointsViewWidth(mPointsView);
        }

        @Override
        public void set(UserProgressWeekPoints progressWeekPoints, @NonNull Integer width) {
            progressWeekPoints.setPointsViewWidth(mPointsView, width);
        }
    }
}
