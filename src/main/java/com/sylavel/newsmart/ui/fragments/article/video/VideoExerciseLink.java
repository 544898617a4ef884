/*
 * A small card view linking a video to its exercises. The constructor inflates the layout into
 * this LinearLayout, binds its five views, and sets light and medium typefaces on the texts.
 * Callers fill it through setters for the decor image, container background, time text, exercise
 * type string and point count, and each setter writes one bound view.
 */
package com.sylavel.newsmart.ui.fragments.article.video;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.utils.FontUtils;

public class VideoExerciseLink extends LinearLayout {

    @InjectView(R.id.container)
    protected LinearLayout mContainer;

    @InjectView(R.id.iv_decor)
    protected ImageView mDecor;

    @InjectView(R.id.tv_exercise_time)
    protected TextView mExercisesTime;

    @InjectView(R.id.tv_exercise_type)
    protected TextView mExerciseType;

    @InjectView(R.id.tv_exercise_points)
    protected TextView mExercisePoints;

    public VideoExerciseLink(Context context) {
        super(context);

        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // Attached to this view, so root is this view itself and binding searches the inflated
        // children.
        View root = inflater.inflate(R.layout.layout_video_exercises, this, true);
        ButterKnife.inject(this, root);

        FontUtils.setLightTypeface(mExercisesTime);
        FontUtils.setMediumTypeface(mExerciseType);
        FontUtils.setMediumTypeface(mExercisePoints);
    }

    public void setDecor(@DrawableRes int decorResId) {
        mDecor.setImageResource(decorResId);
    }

    /**
     * An int overload, separate from View.setBackground(Drawable); it styles the inner container
     * rather than this view.
     */
    public void setBackground(@DrawableRes int bgResId) {
        mContainer.setBackgroundResource(bgResId);
    }

    public void setExercisesTime(String time) {
        mExercisesTime.setText(time);
    }

    public void setExerciseType(@StringRes int exerciseType) {
        mExerciseType.setText(exerciseType);
    }

    public void setExercisePoints(int points) {
        // Points are the format argument of label_exercise_video_points, read through this view's
        // context.
        mExercisePoints.setText(getContext().getString(R.string.label_exercise_video_points, points));
    }

}
