/*
 * Displays a weekly exercise count as a number and as a gauge arrow that rotates about its center
 * to an angle derived from the count. Each setWeeklyExercisesCount call animates from the angle
 * stored in mDegrees to the new one, then stores the new angle. The arrow therefore moves on from
 * where the last call left it.
 */
package com.sylavel.newsmart.ui.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.utils.Log;

/**
 * Widget that shows user progress velocity
 */
public class UserProgressVelocity extends FrameLayout {

    private static final String TAG = Log.getNormalizedTag(UserProgressVelocity.class);

    @InjectView(R.id.profile_progress_velocity_score) TextView mScoreView;
    @InjectView(R.id.profile_progress_velocity_arrow) View mArrow;
    @InjectView(R.id.profile_progress_velocity_greeting) TextView mGreetingView;

    /**
     * This starts at 0, so the first animation begins from the arrow's unrotated pose rather than
     * from the -120 degrees of a zero count.
     */
    private float mDegrees = 0;
    private long mDuration;


    public UserProgressVelocity(Context context) {
        super(context);
        init(context);
    }

    public UserProgressVelocity(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserProgressVelocity(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UserProgressVelocity(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_user_profile_velocity, this);
        ButterKnife.inject(this);

        mDuration = context.getResources().getInteger(android.R.integer.config_mediumAnimTime);
    }

    public void setWeeklyExercisesCount(int count) {
        mScoreView.setText(Integer.toString(count));

        float oldDegrees = mDegrees;
        mDegrees = calcRotation(count);

        RotateAnimation rotateAnim = new RotateAnimation(oldDegrees, mDegrees,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setDuration(mDuration);
        rotateAnim.setInterpolator(new DecelerateInterpolator());
        // This keeps the arrow at its end angle after the animation, since the view itself is
        // never rotated.
        rotateAnim.setFillAfter(true);

        mArrow.startAnimation(rotateAnim);
    }

    private float calcRotation(int count) {
        // This maps 0 to -120 degrees and 100 to 140. For example, 50 gives 10 degrees. The cap at
        // 120 applies from a count of 93 on (92 gives 119.2), and negative counts have no lower
        // bound.
        float degrees = count / 100f * 260f - 120;
        degrees = Math.min(degrees, 120);
        return degrees;
    }

    public void setWeeklyExercisesGreeting(String greeting) {
        mGreetingView.setText(greeting);
    }
}
