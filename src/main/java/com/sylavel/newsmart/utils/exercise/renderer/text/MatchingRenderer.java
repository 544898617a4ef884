/*
 * Renders a matching exercise: each left-hand text stays fixed, and the user reorders shuffled
 * right-hand answers by long-pressing one and dropping it on another, which swaps the two. The
 * list of right sides is the one source for layout, persistence and scoring. updateExerciseLayout
 * rebuilds the rows from it, updateUserAnswer pairs it by index with the exercise's left texts and
 * persists it, and checkAnswer compares it index by index with the exercise's own right sides.
 * TouchManager moves a floating copy of the pressed row over the activity content and auto-scrolls
 * near the top or bottom quarter. After checking, dragging stops and rows are colored by
 * correctness.
 */
package com.sylavel.newsmart.utils.exercise.renderer.text;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.MotionEventCompat;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.data.models.answers.exercises.MatchingAnswerModel;
import com.sylavel.newsmart.data.models.exercise.impl.MatchingExerciseModel;
import com.sylavel.newsmart.data.models.exercise.misc.PairModel;
import com.sylavel.newsmart.ui.activities.base.BaseActivity;
import com.sylavel.newsmart.ui.widgets.ExerciseLayout;
import com.sylavel.newsmart.ui.widgets.NewsmartScrollView;
import com.sylavel.newsmart.utils.DimenUtils;
import com.sylavel.newsmart.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Rows are found again by findViewWithTag, using their right-side text as the tag, so when two
 * right sides are equal the lookup returns the first of them.
 */
public class MatchingRenderer extends BaseExerciseRenderer<MatchingExerciseModel, MatchingAnswerModel> {

    private static final String TAG = Log.getNormalizedTag(MatchingRenderer.class);

    /**
     * Wrong-answer styling is the same for every exercise kind; the right-answer drawable, color
     * and arrow are set by whichever init*Colors method runs.
     */
    private int mWrongAnswerBgResId = R.drawable.bg_exercise_sentence_error_number;
    private int mWrongAnswerTextColor = R.color.red_error;

    private LinearLayout mMatchingLayout;
    private TextView mDescFooterView;
    /**
     * Current order of right-side texts; entry i is the answer shown beside left text i.
     */
    private ArrayList<String> mRightSidesList;
    private Drawable mBtnArrow;
    private NewsmartScrollView mScrollView;

    private int mRightAnswerBgResId;
    private int mRightAnswerTextColor;

    /**
     * Used as the left and right padding of the drag frame that startDrag adds over the content
     * view.
     */
    private final int mRightPaddings = getContext().getResources().getDimensionPixelSize(R.dimen.margin_half);

    /**
     * Created in a field initializer, so it already exists when the constructor passes it to the
     * gesture detector.
     */
    private TouchManager mTouchManager = new TouchManager();

    /**
     * Read once in the constructor and 0 when there is no action bar or custom view; together with
     * the status bar height, it turns a screen y into a top margin inside the content view.
     */
    private int mActionbarRealHeight;
    /**
     * Every touch on the row container is fed to this detector, and only its long-press callback
     * starts a drag.
     */
    private GestureDetectorCompat mDetector;


    public MatchingRenderer(Context context, MatchingExerciseModel exercise,
                            ExerciseLayout layout, OnRendererCallbacks listener) {
        super(context, exercise, layout, listener);
        mDetector = new GestureDetectorCompat(context, mTouchManager);
        // The context is cast to BaseActivity, so constructing this renderer with any other
        // context type throws ClassCastException.
        BaseActivity activity = ((BaseActivity) getContext());
        if (activity != null && activity.getSupportActionBar() != null && activity.getSupportActionBar().getCustomView() != null) {
            mActionbarRealHeight = activity.getSupportActionBar().getCustomView().getBottom();
        } else {
            mActionbarRealHeight = 0;
        }
    }


    @Override
    protected MatchingAnswerModel createAnswer(Cursor cursor) {
        return new MatchingAnswerModel(cursor);
    }


    @Override
    protected MatchingAnswerModel createAnswer(long exerciseId) {
        return new MatchingAnswerModel(exerciseId);
    }


    @Override
    protected void initCompExerciseColors() {
        mBtnArrow = getContext().getResources().getDrawable(R.drawable.btn_arrow_blue);
        mRightAnswerBgResId = R.drawable.bg_exercise_sentence_comp_check;
        mRightAnswerTextColor = R.color.default_blue;
    }


    @Override
    protected void initVocabExerciseColors() {
        mBtnArrow = getContext().getResources().getDrawable(R.drawable.btn_arrow_yellow);
        mRightAnswerBgResId = R.drawable.bg_exercise_sentence_vocab_check;
        mRightAnswerTextColor = R.color.default_yellow;
    }


    @Override
    protected void initGrammarExerciseColors() {
        mBtnArrow = getContext().getResources().getDrawable(R.drawable.btn_arrow_green);
        mRightAnswerBgResId = R.drawable.bg_exercise_sentence_grammar_check;
        mRightAnswerTextColor = R.color.default_green;
    }


    @Override
    public boolean hasUserAnswer() {
        // renderExercise persists the shuffled order when the cache is empty, so after the first
        // render this is true even before any drag.
        return !mCachedAnswer.getPairs().isEmpty();
    }


    @Override
    public boolean isCachedAnswerRight() {
        // Only right sides are compared, position by position; left texts need no check because
        // updateUserAnswer copies them from the exercise in order. Example: expected [a, b, c] and
        // cached [a, c, b] return false at index 1.
        List<String> actual = new ArrayList<>();
        for (PairModel pair : mCachedAnswer.getPairs()) {
            actual.add(pair.getRight());
        }

        List<String> expected = new ArrayList<>();
        for (PairModel pair : mExercise.getPairs()) {
            expected.add(pair.getRight());
        }

        for (int i = 0; i < expected.size(); i++) {
            if (!actual.get(i).equals(expected.get(i))) {
                return false;
            }
        }

        return true;
    }


    @Override
    protected void renderExercise(FrameLayout exerciseFrameLayout) {
        final LayoutInflater inflater = LayoutInflater.from(getContext());

        // Inflated without attaching, with the frame supplying layout params, and added to the
        // frame only after the rows are built.
        mScrollView = (NewsmartScrollView) inflater.inflate(R.layout.layout_matching_exercise, exerciseFrameLayout, false);

        mMatchingLayout = (LinearLayout) mScrollView.findViewById(R.id.ll_exercise_to_place_content);
        // Drags work only while this listener is set; checkAnswer removes it.
        mMatchingLayout.setOnTouchListener(mTouchManager);

        // Hidden footer that updateExerciseLayout appends after the last row on every rebuild.
        mDescFooterView = (TextView) inflater.inflate(R.layout.layout_exercise_desc, mMatchingLayout, false);
        mDescFooterView.setVisibility(View.GONE);

        mRightSidesList = new ArrayList<>();
        for (PairModel pair : mExercise.getPairs()) {
            mRightSidesList.add(pair.getRight());
        }

        // A random order; it can equal the expected order.
        Collections.shuffle(mRightSidesList);

        // Only a fresh answer takes the shuffled order and is persisted at once; a cached answer's
        // order is applied by renderCachedAnswer, which overwrites this list.
        if (mCachedAnswer.getPairs().isEmpty()) {
            updateUserAnswer();
        }

        updateExerciseLayout();

        exerciseFrameLayout.addView(mScrollView);

        // Enabled at once because an answer exists as soon as the rows are shown.
        getLayout().getActionButton().setEnabled(true);
    }


    @Override
    protected void renderCachedAnswer() {
        // Replaces the shuffled order with the persisted one, so the rows rebuilt below show where
        // the user left them.
        mRightSidesList.clear();

        for (PairModel pair : mCachedAnswer.getPairs()) {
            mRightSidesList.add(pair.getRight());
        }

        Log.d(TAG, "mCachedAnswer = " + mCachedAnswer.getPairs());
        updateExerciseLayout();
    }


    @Override
    protected void setHeaderDescription(TextView desc) {
        desc.setText(R.string.label_matching_exercise_desc);
    }


    @Override
    protected void renderSucceedExercise() {
        renderAnsweredExercise();
    }


    @Override
    protected void renderFailedExercise() {
        renderAnsweredExercise();
    }


    /**
     * For each row, compares the shown right side with the exercise's right side at the same
     * index. Correct rows get the exercise-kind color and no number; wrong rows get the error
     * styling and the 1-based position where their text belongs. Example: expected [a, b, c],
     * shown [b, a, c]: row 0 shows 2, row 1 shows 1, row 2 is colored as right.
     */
    private void renderAnsweredExercise() {
        List<String> rightAnswersParts = new ArrayList<>();
        for (PairModel pair : mExercise.getPairs()) {
            rightAnswersParts.add(pair.getRight());
        }

        for (int i = 0; i < mExercise.getPairs().size(); i++) {
            String expectedAnswer = rightAnswersParts.get(i);
            String actualAnswer = mRightSidesList.get(i);

            View answerView = mMatchingLayout.findViewWithTag(actualAnswer);
            TextView indexView = (TextView) answerView.findViewById(R.id.tv_wrong_answer_index);
            TextView answerTextView = (TextView) answerView.findViewById(R.id.tv_exercise_text_view);
            ImageView btnView = (ImageView) answerView.findViewById(R.id.iv_draggable_arrow);
            // Hiding the arrow leaves the rows without their drag handle once the exercise is
            // answered.
            btnView.setVisibility(View.INVISIBLE);

            if (expectedAnswer.equals(actualAnswer)) {
                indexView.setText(null);
                answerTextView.setTextColor(getContext().getResources().getColor(mRightAnswerTextColor));
                answerView.findViewById(R.id.v_exercise_background).setBackgroundResource(mRightAnswerBgResId);
            } else {
                // indexOf returns the first match, so for equal texts the number shown is the
                // first expected position of that text.
                int indexToShow = rightAnswersParts.indexOf(actualAnswer) + 1;
                indexView.setText(String.valueOf(indexToShow));
                answerTextView.setTextColor(getContext().getResources().getColor(mWrongAnswerTextColor));
                answerView.findViewById(R.id.v_exercise_background).setBackgroundResource(mWrongAnswerBgResId);
            }
        }
    }


    @Override
    protected int checkAnswer() {
        //disable drag after check answer
        mMatchingLayout.setOnTouchListener(null);

        List<String> expectedRightParts = new ArrayList<>();
        for (PairModel pair : mExercise.getPairs()) {
            expectedRightParts.add(pair.getRight());
        }

        // A list of a different length scores 0 instead of being compared.
        if (expectedRightParts.size() != mRightSidesList.size()) {
            return 0;
        }

        final int totalCount = mExercise.getPairs().size();
        int correctAnsweredCount = 0;
        for (int index = 0; index < mRightSidesList.size(); index++) {
            String userAnswer = mRightSidesList.get(index);
            String exerciseAnswer = expectedRightParts.get(index);

            correctAnsweredCount += userAnswer.equals(exerciseAnswer) ? 1 : 0;
        }

        // The exercise's points scaled by the fraction of rows in place and rounded to nearest; an
        // exercise with no pairs scores 0. Example: 10 points with 2 of 3 correct gives round(10 *
        // 0.667) = round(6.67) = 7.
        int points = totalCount == 0 ? 0 : Math.round(mExercise.getPoints() * ((float) correctAnsweredCount / (float) totalCount));
        return points;
    }


    private void updateExerciseLayout() {
        // Full rebuild, so the container's children alternate left text and draggable right row
        // and end with the footer; the row views that existed before a drag are discarded.
        mMatchingLayout.removeAllViews();

        final LayoutInflater inflater = LayoutInflater.from(getContext());

        for (int i = 0; i < mExercise.getPairs().size(); i++) {
            TextView leftTextView = new TextView(getContext());
            leftTextView.setText(mExercise.getPairs().get(i).getLeft());
            mMatchingLayout.addView(leftTextView);

            View draggableView = inflater.inflate(R.layout.layout_exercise_text_view, mMatchingLayout, false);
            // The tag is what getChildForDrag, finishDrag and renderAnsweredExercise look rows up
            // by, and createFloatingView reads its text from it.
            draggableView.setTag(mRightSidesList.get(i));

            TextView titleTextView = (TextView) draggableView.findViewById(R.id.tv_exercise_text_view);
            titleTextView.setText(mRightSidesList.get(i));

            ImageView btnView = (ImageView) draggableView.findViewById(R.id.iv_draggable_arrow);
            btnView.setImageDrawable(mBtnArrow);

            mMatchingLayout.addView(draggableView);
        }

        mMatchingLayout.addView(mDescFooterView);
    }


    private void updateUserAnswer() {
        // Builds new pairs index by index, with the left text from exercise pair i and the right
        // text from list entry i, then persists them; called on a fresh render and after every
        // drop or cancel.
        List<PairModel> pairs = new ArrayList<>();
        for (int i = 0; i < mExercise.getPairs().size(); i++) {
            PairModel expectedModel = mExercise.getPairs().get(i);

            PairModel actualModel = new PairModel();
            actualModel.setRight(mRightSidesList.get(i));
            actualModel.setLeft(expectedModel.getLeft());
            pairs.add(actualModel);
        }
        mCachedAnswer.setPairs(pairs);
        mCachedAnswer.persist(getContext());
    }


    @Override
    public void dispose() {
        // Drops view references and detaches the touch listener so no further touches reach
        // TouchManager, then lets the base class clean up last.
        mScrollView = null;
        mDescFooterView = null;
        if (mMatchingLayout != null) {
            mMatchingLayout.setOnTouchListener(null);
            mMatchingLayout = null;
        }

        mDetector = null;

        if (mTouchManager != null) {
            mTouchManager.dispose();
            mTouchManager = null;
        }

        if (mRightSidesList != null) {
            mRightSidesList.clear();
            mRightSidesList = null;
        }
        mBtnArrow = null;

        super.dispose();
    }


    /**
     * Auto-scrolls mScrollView toward mScrollEndPosition by animating its scrollY; subclasses set
     * the end position and decide in needToScroll whether the finger is in their edge zone. The
     * base needToScroll only records the scroll view's screen position and returns false.
     */
    private class AnimationController {

        /**
         * Set by the listener's start and end callbacks; ObjectAnimator.cancel also calls
         * onAnimationEnd, so cancelling clears it too.
         */
        private boolean mScrollAnimationRunning;
        private ObjectAnimator mScrollAnimator;

        protected int mScrollEndPosition;

        private Animator.AnimatorListener mScrollAnimationListener = new Animator.AnimatorListener() {


            @Override
            public void onAnimationStart(Animator animation) {
                mScrollAnimationRunning = true;
            }


            @Override
            public void onAnimationEnd(Animator animation) {
                mScrollAnimationRunning = false;
            }


            @Override
            public void onAnimationCancel(Animator animation) {
            }


            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        };


        /**
         * Screen x and y of the scroll view, refreshed by needToScroll; subclasses read index 1
         * for the top edge.
         */
        protected int[] mScrollViewTopLeft = new int[2];

        /**
         * Scroll speed in dp per millisecond, from which the animation duration is derived.
         */
        private float MAX_SPEED_CONSTANT = 0.2f;//dp/ms


        void scroll(MotionEvent event) {
            // Already at the target: nothing to start or stop.
            if (mScrollView.getScrollY() == mScrollEndPosition) {
                return;
            }

            // Leaving the edge zone stops a running scroll; inside it, a new animator starts only
            // if none is running, so repeated move events don't restart it.
            if (!needToScroll(event)) {
                if (mScrollAnimationRunning) {
                    mScrollAnimator.cancel();
                }
            } else {

                if (!mScrollAnimationRunning) {
                    final DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();

                    final int scrollPosition = mScrollView.getScrollY();
                    // Duration follows the remaining distance in dp at constant speed. Example:
                    // 600 px left at density 2 is 300 dp, and 300 / 0.2 gives 1500 ms.
                    final int scrollDelta = (int) (Math.abs(scrollPosition - mScrollEndPosition) / metrics.density);
                    int animationTime = (int) (scrollDelta / MAX_SPEED_CONSTANT);

                    // ObjectAnimator drives the "scrollY" property through the view's setScrollY.
                    mScrollAnimator = ObjectAnimator.ofInt(mScrollView, "scrollY", mScrollEndPosition);
                    mScrollAnimator.setDuration(animationTime);
                    mScrollAnimator.addListener(mScrollAnimationListener);
                    mScrollAnimator.start();

                    Log.d(TAG, "start scroll for " + animationTime);
                }
            }
        }


        protected boolean needToScroll(MotionEvent event) {
            mScrollView.getLocationOnScreen(mScrollViewTopLeft);
            return false;
        }
    }


    /**
     * Targets the largest scrollY, the first child's bottom minus the viewport height, and
     * triggers when the finger's raw y is below three quarters of the view's height from its
     * screen top. Example: top at 200 and height 800 put the edge at 800, so rawY 850 scrolls.
     */
    private class ToBottomAnimationController extends AnimationController {

        @Override
        void scroll(MotionEvent event) {
            mScrollEndPosition = mScrollView.getChildAt(0).getBottom() - mScrollView.getHeight();

            super.scroll(event);
        }


        @Override
        protected boolean needToScroll(MotionEvent event) {
            super.needToScroll(event);

            int bottomScrollEdge = (mScrollView.getHeight() * 3 / 4) + mScrollViewTopLeft[1];
            Log.d(TAG, "bottomScrollEdge = " + bottomScrollEdge + "; event.getRawY() = " + event.getRawY());
            if (event.getRawY() > bottomScrollEdge) {
                Log.d(TAG, "need to scroll to bottom");
                return true;
            }

            return false;
        }
    }


    /**
     * Targets scrollY 0 and triggers above the top quarter of the view. Example: top at 200 and
     * height 800 put the edge at 400, so rawY 350 scrolls.
     */
    private class ToTopAnimationController extends AnimationController {

        @Override
        void scroll(MotionEvent event) {
            mScrollEndPosition = 0;

            super.scroll(event);
        }


        @Override
        protected boolean needToScroll(MotionEvent event) {
            super.needToScroll(event);

            int topScrollEdge = (mScrollView.getHeight() / 4) + mScrollViewTopLeft[1];
            if (event.getRawY() < topScrollEdge) {
                Log.d(TAG, "need to scroll to top");
                return true;
            }

            return false;
        }
    }


    /**
     * Serves both as the row container's touch listener and as the gesture detector's listener:
     * each touch goes to mDetector first, whose onLongPress starts a drag, then move events drag
     * and scroll, up drops, and cancel restores. getChildForDrag sets the dragged row's index and
     * offset, which later steps read.
     */
    private class TouchManager extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

        private View mFloatingView;
        private View mPressedChild;

        /**
         * Offset from the touch point to the pressed row's top, zero or negative, so the floating
         * row keeps the same position under the finger.
         */
        private int mDeltaY;

        private boolean mDragInProgress;
        private int mViewToDragOriginIndex;

        private int[] coords = new int[2];
        private FrameLayout mDragFrame;
        /**
         * Subtracted, with the action bar height, to turn screen y values into margins inside the
         * content view.
         */
        private int statusBarHeight = DimenUtils.getStatusBarHeight(getContext());

        private AnimationController mScrollToTopAnimationController = new ToTopAnimationController();
        private AnimationController mScrollToBtmAnimationController = new ToBottomAnimationController();


        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Down, up, move and cancel are reported as handled, so the container keeps receiving
            // the rest of the gesture.
            boolean handled = true;
            mDetector.onTouchEvent(event);

            final int action = MotionEventCompat.getActionMasked(event);
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    break;

                case MotionEvent.ACTION_UP:
                    if (mDragInProgress) {
                        finishDrag(event);
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (mDragInProgress) {
                        // Both controllers get every move; each one scrolls only while the finger
                        // is in its own edge zone.
                        mScrollToTopAnimationController.scroll(event);
                        mScrollToBtmAnimationController.scroll(event);

                        continueDrag(event);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // Cancel swaps the origin with itself, which leaves the order unchanged, then
                    // persists and rebuilds like a drop.
                    if (mDragInProgress) {
                        mDragInProgress = false;
                        mScrollView.setScrollEnabled(!mDragInProgress);
                        onReplaceAnimationFinished(event, mViewToDragOriginIndex);
                    }
                    break;
                default:
                    handled = false;
            }

            return handled;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }


        @Override
        public void onLongPress(MotionEvent event) {
            // The event is in the row container's coordinates because the listener sits on it,
            // which matches the child bounds checked in getChildForDrag.
            mPressedChild = getChildForDrag(event);
            if (mPressedChild != null) {
                Log.d(TAG, "on long press event.y = " + event.getY());
                startDrag(event);
            }
        }


        private void startDrag(MotionEvent event) {
            Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            // A 64 ms vibration marks the start of the drag.
            v.vibrate(64);

            mDragInProgress = true;
            // The scroll view gets false here while dragging; finishDrag and the cancel branch
            // pass true again.
            mScrollView.setScrollEnabled(!mDragInProgress);
            createFloatingView(mPressedChild);

            // INVISIBLE keeps the row's space, so the other rows don't shift during the drag.
            mPressedChild.setVisibility(View.INVISIBLE);

            mPressedChild.getLocationOnScreen(coords);

            // The drag frame sits over the activity content, outside the scroll view, so the
            // floating row can move anywhere on screen.
            ViewGroup contentView = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView().findViewById(android.R.id.content);
            mDragFrame = new FrameLayout(getContext());
            mDragFrame.setPadding(mRightPaddings, 0, mRightPaddings, 0);
            contentView.addView(mDragFrame);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // Screen y becomes a margin in the content view. Example: a row at screen y 500, a
            // status bar of 50 and an action bar bottom of 100 give a top margin of 350.
            params.topMargin = coords[1] - statusBarHeight - mActionbarRealHeight;

            mDragFrame.addView(mFloatingView, params);
        }


        private void continueDrag(MotionEvent event) {
            if (mFloatingView != null) {
                FrameLayout.LayoutParams mFloatingViewParams = (FrameLayout.LayoutParams) mFloatingView.getLayoutParams();
                // Follows the finger. Example: a press 20 px below the row top gives mDeltaY -20,
                // so rawY 600 gives 600 - 20 - 50 - 100 = 430.
                mFloatingViewParams.topMargin = (int) event.getRawY() + mDeltaY - statusBarHeight - mActionbarRealHeight;
                mFloatingView.invalidate();
                mFloatingView.requestLayout();
            }
        }


        private void finishDrag(MotionEvent event) {
            Log.d(TAG, "on finish drag event.y = " + event.getY());

            mDragInProgress = false;
            mScrollView.setScrollEnabled(!mDragInProgress);

            // The drop point is hit-tested against each right-side row's bounds in container
            // coordinates; a hit animates that row and swaps when the animation ends, and a miss
            // restores the order at once.
            boolean found = false;
            for (int i = 0; i < mExercise.getPairs().size(); i++) {
                View textView = mMatchingLayout.findViewWithTag(mRightSidesList.get(i));
                if (textView != null) {
                    Rect bounds = new Rect(textView.getLeft(), textView.getTop(), textView.getRight(), textView.getBottom());

                    if (bounds.contains((int) event.getX(), (int) event.getY())) {
                        animateMatchedViewToStartDragPosition(textView, event, i);
                        found = true;
                    }
                }
            }
            if (!found) {
                onReplaceAnimationFinished(event, mViewToDragOriginIndex);
            }
        }


        private void animateMatchedViewToStartDragPosition(final View matchedTextView,
                                                           final MotionEvent event,
                                                           final int matchedTextViewPosition) {
            // Slides the target row by the distance to the dragged row's original top, so it
            // appears to move into the empty slot; the data swap waits for the animation to end.
            int deltaY = mPressedChild.getTop() - matchedTextView.getTop();

            TranslateAnimation translate = new TranslateAnimation(0, 0, 0, deltaY);
            translate.setDuration(getContext().getResources().getInteger(android.R.integer.config_shortAnimTime));

            translate.setAnimationListener(new Animation.AnimationListener() {


                @Override
                public void onAnimationStart(Animation animation) {

                }


                @Override
                public void onAnimationEnd(Animation animation) {
                    onReplaceAnimationFinished(event, matchedTextViewPosition);
                }


                @Override
                public void onAnimationRepeat(Animation animation) {
                }

            });
            matchedTextView.startAnimation(translate);
        }


        /**
         * The order matters: swap the data, persist it, then rebuild the rows from it, and only
         * then remove the floating copy and the drag frame. The pressed child made visible here
         * was already removed from the container by the rebuild.
         */
        private void onReplaceAnimationFinished(MotionEvent event, int matchedTextViewPosition) {
            updateDataset(matchedTextViewPosition);
            updateUserAnswer();
            updateExerciseLayout();

            if (mPressedChild != null) {
                mPressedChild.setVisibility(View.VISIBLE);
            }

            if (mFloatingView != null) {
                mDragFrame.removeView(mFloatingView);
            }

            if (mDragFrame != null) {
                ViewGroup contentView = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView().findViewById(android.R.id.content);
                contentView.removeView(mDragFrame);
            }
        }


        /**
         * Only right-side rows carry a tag, so left texts can't be picked. On a hit, this records
         * the row's index and the offset from the touch to its top; otherwise it returns null and
         * no drag starts.
         */
        private View getChildForDrag(MotionEvent event) {
            for (int i = 0; i < mExercise.getPairs().size(); i++) {
                View view = mMatchingLayout.findViewWithTag(mRightSidesList.get(i));
                if (view != null) {
                    Rect bounds = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());

                    if (bounds.contains((int) event.getX(), (int) event.getY())) {
                        mDeltaY = bounds.top - (int) event.getY();
                        mViewToDragOriginIndex = i;
                        return view;
                    }
                }
            }

            return null;
        }


        private void updateDataset(int matchedTextViewPosition) {
            // Swaps the two entries; equal indices, as on a cancel or a drop on itself, leave the
            // list unchanged. Example: dragging index 0 of [a, b, c] onto index 2 gives [c, b, a].
            String draggedAnswer = mRightSidesList.get(mViewToDragOriginIndex);
            String answerToReplace = mRightSidesList.get(matchedTextViewPosition);

            Log.d(TAG, "i = " + matchedTextViewPosition + "; dragPosition = " + mViewToDragOriginIndex);

            mRightSidesList.set(matchedTextViewPosition, draggedAnswer);
            mRightSidesList.set(mViewToDragOriginIndex, answerToReplace);
        }


        private void createFloatingView(View pressedChild) {
            // Inflated with no parent, so its layout params come from the addView call in
            // startDrag; its text is the pressed row's tag.
            mFloatingView = LayoutInflater.from(pressedChild.getContext()).inflate(R.layout.layout_sentence_sequence_text_view, null, false);
            String text = (String) pressedChild.getTag();

            TextView floatingTextView = (TextView) mFloatingView.findViewById(R.id.tv_exercise_text_view);
            floatingTextView.setText(text);
        }


        /**
         * Clears the drag state and controllers; after this, a touch event reaching this manager
         * would find these fields null.
         */
        public void dispose() {
            mScrollToBtmAnimationController = null;
            mScrollToTopAnimationController = null;
            mFloatingView = null;
            mPressedChild = null;
            coords = null;
            mDragFrame = null;
        }
    }

}
