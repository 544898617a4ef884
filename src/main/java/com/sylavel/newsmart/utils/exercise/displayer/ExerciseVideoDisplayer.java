/*
 * Binds an exercise to a VideoExerciseLink view and opens the exercise when that view is clicked.
 * initColors picks a colorizer and a section label from the exercise section. The two render
 * methods then set the link's background and icon from renderer state, along with the label, the
 * video timestamp and the points. showExercise uses a fixed pixel height from resources as the
 * offset and passes -1 where the text displayer passes positions measured from spans.
 */
package com.sylavel.newsmart.utils.exercise.displayer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.View;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.data.models.exercise.BaseExerciseModel;
import com.sylavel.newsmart.data.models.exercise.misc.ExerciseSection;
import com.sylavel.newsmart.ui.fragments.article.video.VideoExerciseLink;
import com.sylavel.newsmart.ui.widgets.ExerciseLayout;
import com.sylavel.newsmart.utils.Log;
import com.sylavel.newsmart.utils.exercise.link.VideoCompLinkColorizer;
import com.sylavel.newsmart.utils.exercise.link.VideoGrammarLinkColorizer;
import com.sylavel.newsmart.utils.exercise.link.VideoVocabLinkColorizer;

public class ExerciseVideoDisplayer extends ExerciseDisplayerWrapper implements View.OnClickListener {
    private static final String TAG = Log.getNormalizedTag(ExerciseVideoDisplayer.class);

    @Override
    protected String tag() {
        return TAG;
    }

    /**
     * Pixel height from a dimension resource, used as the exercise offset in showExercise.
     */
    private int mAnchorViewHeight;
    /**
     * Section label string resource shown on the link, chosen in initColors.
     */
    @StringRes
    private int mExerciseTypeResId;

    public ExerciseVideoDisplayer(Context context, BaseExerciseModel exercise, ExerciseLayout layout, View anchor,
                                  ExerciseOnClickListener listener) {
        super(context, exercise, layout, anchor, listener);
        layout.setTouchesEnabled(true);
        mAnchorViewHeight = context.getResources().getDimensionPixelSize(R.dimen.height_image_article);
    }

    @Override
    protected void initColors() {
        ExerciseSection section = mExercise.getSection();
        // There is no default branch, so a section other than 0, 1 or 2 leaves the colorizer and
        // the label unchanged.
        switch (section.get()) {
            case 0:
                mLinkColorizer = VideoGrammarLinkColorizer.getInstance();
                mExerciseTypeResId = R.string.label_grammar;
                break;
            case 1:
                mLinkColorizer = VideoVocabLinkColorizer.getInstance();
                mExerciseTypeResId = R.string.label_vocabulary;
                break;
            case 2:
                mLinkColorizer = VideoCompLinkColorizer.getInstance();
                mExerciseTypeResId = R.string.label_comprehension;
                break;
        }
    }

    @Override
    public void renderLinks(Object target) {
        super.renderLinks(target);
        try {
            VideoExerciseLink link = (VideoExerciseLink) target;
            // The finished background with a check or fail icon is used only when an answer exists
            // and has been checked; otherwise the default background and arrow are used.
            if (mRenderer.hasUserAnswer() && mRenderer.isChecked()) {
                link.setBackground(mLinkColorizer.getFinishedLinkBackgroundResId());
                if (mRenderer.isCachedAnswerRight()) {
                    link.setDecor(mLinkColorizer.getCheckDrawableResId());
                } else {
                    link.setDecor(mLinkColorizer.getFailDrawableResId());
                }
            } else {
                link.setBackground(mLinkColorizer.getLinkBackgroundResId());
                link.setDecor(mLinkColorizer.getArrowDrawableResId());
            }
            link.setExerciseType(mExerciseTypeResId);
            link.setExercisesTime(mExercise.getVideoTimestamp());
            link.setExercisePoints(mExercise.getPoints());
            // The displayer itself is the click listener, so clicking the link reaches
            // showExercise through onClick.
            link.setOnClickListener(this);
        } catch (ClassCastException e) {
            throw new IllegalArgumentException("Target must be instance of VideoExerciseLink.");
        }
    }

    @Override
    public void renderLinksOnHide(Object target) {
        super.renderLinksOnHide(target);
        try {
            VideoExerciseLink link = (VideoExerciseLink) target;
            // On hide, only isChecked decides between the finished and default styles, and the
            // icon follows the cached answer result.
            if (mRenderer.isChecked()) {
                link.setBackground(mLinkColorizer.getFinishedLinkBackgroundResId());
                if (mRenderer.isCachedAnswerRight()) {
                    link.setDecor(mLinkColorizer.getCheckDrawableResId());
                } else {
                    link.setDecor(mLinkColorizer.getFailDrawableResId());
                }
            } else {
                link.setBackground(mLinkColorizer.getLinkBackgroundResId());
                link.setDecor(mLinkColorizer.getArrowDrawableResId());
            }

            link.setExerciseType(mExerciseTypeResId);
            link.setExercisesTime(mExercise.getVideoTimestamp());
            link.setExercisePoints(mExercise.getPoints());
            link.setOnClickListener(this);
        } catch (ClassCastException e) {
            throw new IllegalArgumentException("Target must be instance of VideoExerciseLink.");
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        showExercise();
    }

    @Override
    public void showExercise() {
        super.showExercise();
        if (!mIsShown) {
            // The second argument is -1 here, where the text displayer passes a horizontal
            // position taken from span bounds.
            mRenderer.renderExercise(mAnchorViewHeight, -1, false);
            ExerciseOnClickListener listener = getExerciseOnClickListener();
            if (listener != null) {
                // No text bounds exist for a video link, so -1 is passed for top, bottom and
                // horizontal position.
                listener.onShowExercise(this, mExercise.getPositionParagraph(), -1, -1, -1);
            }
            mIsShown = true;
        }
    }

    /**
     * Check results are not passed on to the listener here, unlike in the text displayer.
     */
    @Override
    public void onCheckExercise(boolean isRight) {}
}
