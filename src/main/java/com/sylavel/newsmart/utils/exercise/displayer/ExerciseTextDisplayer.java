/*
 * Marks an exercise inside article text held in a SpannableStringBuilder and opens it when the
 * marked text is tapped. The marker is made of four spans: an image span on the character before
 * the exercise range, an image span on the character after it, a background color span over the
 * range, and a clickable span. renderLinks, renderExpandedLinks and renderLinksOnHide each clear
 * the earlier spans on the range and lay down a new style. The style depends on renderer state:
 * unanswered, answered right, answered wrong, or expanded. The spans are kept in fields so the
 * next render can remove them, and showExercise reads their layout bounds to place the exercise,
 * so a render must run before the first click.
 */
package com.sylavel.newsmart.utils.exercise.displayer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.data.models.exercise.BaseExerciseModel;
import com.sylavel.newsmart.data.models.exercise.misc.ExerciseSection;
import com.sylavel.newsmart.ui.widgets.ExerciseLayout;
import com.sylavel.newsmart.utils.Log;
import com.sylavel.newsmart.utils.SpannableUtils;
import com.sylavel.newsmart.utils.exercise.link.TextCompLinkColorizer;
import com.sylavel.newsmart.utils.exercise.link.TextGrammarLinkColorizer;
import com.sylavel.newsmart.utils.exercise.link.TextVocabLinkColorizer;
import com.sylavel.newsmart.utils.spans.ExerciseClickableSpan;
import com.sylavel.newsmart.utils.spans.NewsmartImageSpan;

public class ExerciseTextDisplayer extends ExerciseDisplayerWrapper implements ExerciseClickableSpan.OnSpanClickListener {
    private static final String TAG = Log.getNormalizedTag(ExerciseTextDisplayer.class);

    @Override
    protected String tag() {
        return TAG;
    }

    /**
     * Image spans written by the last render call; showExercise reads their top, bottom, left and
     * right, which are relative to the anchor text view.
     */
    private NewsmartImageSpan mLeftSpan;
    private NewsmartImageSpan mRightSpan;
    /**
     * Background span over the exercise range, kept so the next render can remove it before adding
     * a new one.
     */
    private BackgroundColorSpan mCenterSpan;
    /**
     * Half-margin size in pixels, added into the vertical offset passed to renderExercise.
     */
    private int mPadding;
    /**
     * Extra vertical space, in pixels, equal to a resource-defined number of text lines; set once
     * in the constructor.
     */
    private int mScrollDy;

    public ExerciseTextDisplayer(Context context, BaseExerciseModel exercise, ExerciseLayout layout, View anchor,
                                 ExerciseOnClickListener listener) {
        super(context, exercise, layout, anchor, listener);

        final int EXERCISE_FREE_SPACE_LINES = context.getResources().getInteger(R.integer.exercise_free_space_lines_count);
        // The anchor is cast to TextView, so any other anchor type throws ClassCastException while
        // the displayer is being built.
        Paint.FontMetricsInt fm = ((TextView) mAnchor).getPaint().getFontMetricsInt();

        mPadding = context.getResources().getDimensionPixelSize(R.dimen.margin_half);
        // A line's height is taken as ascent plus descent, and abs is used because ascent is
        // negative. For example, ascent -30, descent 8 and a count of 2 give (30 + 8) * 2 = 76 px.
        mScrollDy = (Math.abs(fm.ascent) + Math.abs(fm.descent)) * EXERCISE_FREE_SPACE_LINES;
    }

    @Override
    protected void initColors() {
        ExerciseSection section = mExercise.getSection();
        // Section values 0, 1 and 2 select the grammar, vocabulary and comprehension colorizers;
        // any other value throws, so no displayer runs without a colorizer.
        switch (section.get()) {
            case 0:
                mLinkColorizer = TextGrammarLinkColorizer.getInstance();
                break;
            case 1:
                mLinkColorizer = TextVocabLinkColorizer.getInstance();
                break;
            case 2:
                mLinkColorizer = TextCompLinkColorizer.getInstance();
                break;
            default:
                throw new UnsupportedOperationException("Unsupported section " + section.serialized());
        }
    }

    @Override
    public void renderLinks(Object target) {
        super.renderLinks(target);
        try {
            SpannableStringBuilder ssb = (SpannableStringBuilder) target;
            int start = mExercise.getPositionStart();
            int end = mExercise.getPositionEnd();

            // Clickable spans already on the range are removed so repeated renders do not stack
            // several click handlers on the same text.
            ClickableSpan[] spans = ssb.getSpans(start, end, ClickableSpan.class);
            if (spans != null && spans.length > 0) {
                for (ClickableSpan span : spans) {
                    ssb.removeSpan(span);
                }
            }

            Resources resources = getContext().getResources();

            Log.d(TAG, "mRenderer.hasUserAnswer() = " + mRenderer.hasUserAnswer() + "; mRenderer.isChecked() = " + mRenderer.isChecked());
            // The finished style, with a check or fail icon, is used only when an answer exists
            // and has been checked; otherwise the default style with an arrow icon is drawn.
            if (mRenderer.hasUserAnswer() && mRenderer.isChecked()) {
                Log.d(TAG, "isCachedAnswerRight() = " + mRenderer.isCachedAnswerRight());
                if (mRenderer.isCachedAnswerRight()) {
                    // The left span covers start - 1 to start and the right span covers end to end
                    // + 1, so the text must have one character before and one after the exercise
                    // range.
                    mLeftSpan = SpannableUtils.setLeftExerciseSpan(ssb, getContext(), mLinkColorizer.getFinishedLeftBgDrawableResId(),
                            mLinkColorizer.getCheckDrawableResId(), start - 1, start);
                    mRightSpan = SpannableUtils.setRightExerciseSpan(ssb, getContext(), mLinkColorizer.getFinishedRightBgDrawableResId(),
                            end, end + 1);
                    mCenterSpan = SpannableUtils.setExerciseTextBgSpan(ssb,
                            resources.getColor(mLinkColorizer.getFinishedLinkBackgroundResId()), start, end);
                } else {
                    mLeftSpan = SpannableUtils.setLeftExerciseSpan(ssb, getContext(), mLinkColorizer.getFinishedLeftBgDrawableResId(),
                            mLinkColorizer.getFailDrawableResId(), start - 1, start);
                    mRightSpan = SpannableUtils.setRightExerciseSpan(ssb, getContext(), mLinkColorizer.getFinishedRightBgDrawableResId(),
                            end, end + 1);
                    mCenterSpan = SpannableUtils.setExerciseTextBgSpan(ssb,
                            resources.getColor(mLinkColorizer.getFinishedLinkBackgroundResId()), start, end);
                }
            } else {
                mLeftSpan = SpannableUtils.setLeftExerciseSpan(ssb, getContext(), mLinkColorizer.getLeftBgDrawableResId(),
                        mLinkColorizer.getArrowDrawableResId(), start - 1, start);
                mRightSpan = SpannableUtils.setRightExerciseSpan(ssb, getContext(), mLinkColorizer.getRightBgDrawableResId(), end,
                        end + 1);
                mCenterSpan = SpannableUtils.setExerciseTextBgSpan(ssb,
                        resources.getColor(mLinkColorizer.getLinkBackgroundResId()), start, end);
            }

            // The clickable span is added last, over the same range, and routes taps to
            // onSpanClick.
            SpannableUtils.setExerciseClickableSpan(ssb, this, start, end);
        } catch (ClassCastException e) {
            // A wrong target type is reported as IllegalArgumentException naming the expected
            // type.
            throw new IllegalArgumentException("Target must be instance of SpannableStringBuilder.");
        }
    }

    @Override
    public void renderExpandedLinks(Object target) {
        super.renderExpandedLinks(target);
        try {
            SpannableStringBuilder ssb = (SpannableStringBuilder) target;
            // The spans stored by the previous render are removed by reference, so this relies on
            // an earlier render call having set them.
            ssb.removeSpan(mLeftSpan);
            ssb.removeSpan(mRightSpan);
            ssb.removeSpan(mCenterSpan);
            int start = mExercise.getPositionStart();
            int end = mExercise.getPositionEnd();

            // Clickable spans are removed and not added back, so while expanded, tapping the
            // marked text does not call showExercise again.
            ClickableSpan[] spans = ssb.getSpans(start, end, ClickableSpan.class);
            if (spans != null && spans.length > 0) {
                for (ClickableSpan span : spans) {
                    ssb.removeSpan(span);
                }
            }

            // The expanded style is applied whatever the answer state is.
            mLeftSpan = SpannableUtils.setLeftExerciseSpan(ssb, getContext(), mLinkColorizer.getExpandedLeftBgDrawableResId(),
                    mLinkColorizer.getExpandedArrowDrawableResId(), start - 1, start);
            mRightSpan = SpannableUtils.setRightExerciseSpan(ssb, getContext(), mLinkColorizer.getExpandedRightBgDrawableResId(),
                    end, end + 1);
            mCenterSpan = SpannableUtils.setExerciseTextBgSpan(ssb,
                    getContext().getResources().getColor(mLinkColorizer.getExpandedLinkBackgroundResId()), start, end);

        } catch (ClassCastException e) {
            throw new IllegalArgumentException("Target must be instance of SpannableStringBuilder.");
        }
    }

    @Override
    public void renderLinksOnHide(Object target) {
        super.renderLinksOnHide(target);
        try {
            SpannableStringBuilder ssb = (SpannableStringBuilder) target;
            ssb.removeSpan(mLeftSpan);
            ssb.removeSpan(mRightSpan);
            ssb.removeSpan(mCenterSpan);
            int start = mExercise.getPositionStart();
            int end = mExercise.getPositionEnd();

            ClickableSpan[] spans = ssb.getSpans(start, end, ClickableSpan.class);
            if (spans != null && spans.length > 0) {
                for (ClickableSpan span : spans) {
                    ssb.removeSpan(span);
                }
            }

            Resources resources = getContext().getResources();
            // Unlike renderLinks, this checks only isChecked and uses isRightAnswered rather than
            // the cached result to choose between the check and fail icons.
            if (mRenderer.isChecked()) {
                if (mRenderer.isRightAnswered()) {
                    mLeftSpan = SpannableUtils.setLeftExerciseSpan(ssb, getContext(), mLinkColorizer.getFinishedLeftBgDrawableResId(),
                            mLinkColorizer.getCheckDrawableResId(), start - 1, start);
                    mRightSpan = SpannableUtils.setRightExerciseSpan(ssb, getContext(), mLinkColorizer.getFinishedRightBgDrawableResId(),
                            end, end + 1);
                    mCenterSpan = SpannableUtils.setExerciseTextBgSpan(ssb,
                            resources.getColor(mLinkColorizer.getFinishedLinkBackgroundResId()), start, end);
                } else {
                    mLeftSpan = SpannableUtils.setLeftExerciseSpan(ssb, getContext(), mLinkColorizer.getFinishedLeftBgDrawableResId(),
                            mLinkColorizer.getFailDrawableResId(), start - 1, start);
                    mRightSpan = SpannableUtils.setRightExerciseSpan(ssb, getContext(), mLinkColorizer.getFinishedRightBgDrawableResId(),
                            end, end + 1);
                    mCenterSpan = SpannableUtils.setExerciseTextBgSpan(ssb,
                            resources.getColor(mLinkColorizer.getFinishedLinkBackgroundResId()), start, end);
                }
            } else {
                mLeftSpan = SpannableUtils.setLeftExerciseSpan(ssb, getContext(), mLinkColorizer.getLeftBgDrawableResId(),
                        mLinkColorizer.getArrowDrawableResId(), start - 1, start);
                mRightSpan = SpannableUtils.setRightExerciseSpan(ssb, getContext(), mLinkColorizer.getRightBgDrawableResId(), end,
                        end + 1);
                mCenterSpan = SpannableUtils.setExerciseTextBgSpan(ssb,
                        resources.getColor(mLinkColorizer.getLinkBackgroundResId()), start, end);
            }

            // The clickable span is restored so the hidden exercise can be opened again.
            SpannableUtils.setExerciseClickableSpan(ssb, this, start, end);
        } catch (ClassCastException e) {
            throw new IllegalArgumentException("Target must be instance of SpannableStringBuilder.");
        }
    }

    @Override
    public void onSpanClick() {
        showExercise();
    }

    @Override
    public void showExercise() {
        super.showExercise();
        // mIsShown stops a second show; it is set only after the renderer and listener have been
        // called.
        if (!mIsShown) {
            int top = mLeftSpan.getTop();
            int bottom = mRightSpan.getBottom();
            int left = mLeftSpan.getLeft();
            int right = mRightSpan.getRight();

            // The span bounds are relative to the text view, so adding the anchor's top turns them
            // into coordinates in the anchor's parent.
            top = mAnchor.getTop() + top;
            bottom = mAnchor.getTop() + bottom;

            int padding;
            // When the marker sits on one line, the midpoint between its ends is used: left 100
            // and right 300 give 200. When it wraps, right is less than left, so right - 8 is
            // used, clamped at zero: right 50 gives 42 and right 5 gives 0.
            if (left <= right) {
                padding = left + (right - left) / 2;
            } else {
                if (right > 8) {
                    padding = right - 8;
                } else {
                    padding = 0;
                }
            }

            // The offset is the marker height plus the free-space lines, the half margin and 2 px.
            // For example, top 400, bottom 440, mScrollDy 76 and mPadding 8 give 40 + 76 + 8 + 2 =
            // 126.
            int exerciseOffset = bottom - top + mScrollDy + mPadding + 2;
            mRenderer.renderExercise(exerciseOffset, padding, true);
            ExerciseOnClickListener listener = getExerciseOnClickListener();
            if (listener != null) {
                // The listener receives the exercise's paragraph index and the same top, bottom
                // and horizontal position that were computed here.
                listener.onShowExercise(this, mExercise.getPositionParagraph(), top, bottom, padding);
            }
            mIsShown = true;
        }
    }

    @Override
    public void onCheckExercise(boolean isRight) {
        // Passes the check result, with the exercise model, on to the listener if one is set.
        ExerciseOnClickListener listener = getExerciseOnClickListener();
        if (listener != null) {
            listener.onCheckExercise(mExercise, isRight);
        }
    }
}
