/*
 * Drives one exercise card. At construction it loads the stored answer for the exercise from the
 * content provider, or creates and persists a blank one, and it picks the section colours.
 * renderExercise styles the shared ExerciseLayout, lets the subclass draw the question and restore
 * the cached answer, and slides the card in from below the screen. The first press of the action
 * button scores the answer through the subclass's checkAnswer and switches the card to a success
 * or failure state; later presses ask the listener for the next exercise. A user-initiated check
 * also persists the answer and, on a background thread, adds the earned points to the user and to
 * the article's per-section counter.
 */
package com.sylavel.newsmart.utils.exercise.renderer.text;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.data.Chest;
import com.sylavel.newsmart.data.models.answers.BaseAnswerModel;
import com.sylavel.newsmart.data.models.exercise.BaseExerciseModel;
import com.sylavel.newsmart.data.models.exercise.misc.ExerciseSection;
import com.sylavel.newsmart.data.models.user.UserModel;
import com.sylavel.newsmart.provider.NewsmartContract;
import com.sylavel.newsmart.services.AnswersService;
import com.sylavel.newsmart.ui.widgets.ExerciseLayout;
import com.sylavel.newsmart.utils.Log;
import com.sylavel.newsmart.utils.MixpanelUtils;
import com.sylavel.newsmart.utils.exercise.renderer.ExerciseRenderer;
import com.sylavel.newsmart.utils.listeners.SimpleListeners;

import java.lang.ref.WeakReference;

/**
 * Subclasses supply the question views, the answer model and the scoring; this class owns the
 * layout styling, the check/next button cycle and the point bookkeeping. The hooks createAnswer
 * and init*ExerciseColors run from this constructor, before any subclass field initialisers or
 * constructor body, so they must not rely on subclass state.
 */
@SuppressWarnings("unused")
public abstract class BaseExerciseRenderer<ExerciseModel extends BaseExerciseModel, AnswerModel extends BaseAnswerModel>
        implements ExerciseRenderer, View.OnClickListener {

    private static final String TAG = Log.getNormalizedTag(BaseExerciseRenderer.class);
    /**
     * It is static, so every renderer instance shares it. It serialises the read-add-write of user
     * points and article counters done on background threads, so two checks finishing together do
     * not overwrite each other's totals.
     */
    private static final Object POINTS_LOCK = new Object();
    /**
     * Volatile because the worker thread started in onCheck reads it as well as the UI thread.
     */
    protected volatile ExerciseModel mExercise;
    /**
     * Not null once the constructor has run: initAnswer either loads it or creates and persists
     * it.
     */
    protected AnswerModel mCachedAnswer;
    /**
     * The Context and listener are held weakly, so either may read as null; dispose clears and
     * nulls both references.
     */
    private WeakReference<Context> mContext;
    private WeakReference<OnRendererCallbacks> mListener;
    private ExerciseLayout mLayout;
    /**
     * The resource ids from here through mMainColor are set by whichever init*Colors method
     * matches the exercise section.
     */
    private int mPointsBackground;
    private int mExercisePointerResId;
    private int mButtonCheckBgRes;
    private int mButtonNextBgRes;
    private int mButtonCheckTextColorList;
    private int mButtonNextTextColorList;
    private int mMainColor;
    /**
     * Background of the points circle in the success header; init sets it once, and it is the same
     * for every section.
     */
    private int mPointsBgSuccess;
    /**
     * True only when the last check scored the exercise's full points; it stays false until
     * onCheck runs.
     */
    private boolean mRightAnswered;

    public BaseExerciseRenderer(Context context, ExerciseModel exerciseModel,
                                ExerciseLayout layout, OnRendererCallbacks listener) {
        mExercise = exerciseModel;
        mContext = new WeakReference<>(context);
        mListener = new WeakReference<>(listener);
        mLayout = layout;
        // Runs last, because initAnswer needs mExercise and the context already assigned.
        init();
    }

    private void init() {
        mPointsBgSuccess = R.drawable.decor_points;
        initAnswer();
        initColors();
    }

    /**
     * Looks up a stored answer by exercise id. On a hit, the subclass builds the model from the
     * first row. On a miss, it makes a fresh answer, which is persisted right away.
     */
    private void initAnswer() {
        Uri answerUri = NewsmartContract.ExerciseAnswers
                .buildAnswersUriByExerciseId(String.valueOf(mExercise.getId()));
        Cursor cursor = getContext().getContentResolver().query(answerUri, null, null, null, null);
        if (cursor.moveToFirst()) {
            mCachedAnswer = createAnswer(cursor);
        } else {
            mCachedAnswer = createAnswer(mExercise.getId());
            mCachedAnswer.persist(getContext());
        }

        Log.d(TAG, "initAnswer  " + mCachedAnswer);

        // The cursor is closed after createAnswer returns, so a subclass must copy what it needs
        // rather than keep the cursor.
        cursor.close();
    }

    private void initColors() {
        ExerciseSection exerciseSection = mExercise.getSection();
        // 0 = grammar, 1 = vocabulary, 2 = reading comprehension
        switch (exerciseSection.get()) {
            case 0:
                initGrammarColors();
                break;
            case 1:
                initVocabColors();
                break;
            case 2:
                initCompColors();
                break;
            // Any other section value aborts construction with an exception.
            default:
                throw new UnsupportedOperationException(
                        "Unsupported section: " + exerciseSection.serialized());
        }
    }

    /**
     * Each section method sets the same seven resource ids and then calls the subclass hook, so
     * the subclass can style its own views to match.
     */
    private void initCompColors() {
        mMainColor = R.color.default_blue;
        mButtonCheckBgRes = R.drawable.bg_btn_comp_check;
        mButtonNextBgRes = R.drawable.bg_btn_comp_next;
        mButtonCheckTextColorList = R.color.btn_comp_check_color;
        mButtonNextTextColorList = R.color.btn_comp_next_color;
        mPointsBackground = R.drawable.decor_points_comp;
        mExercisePointerResId = R.drawable.bg_exercise_arrow_blue;

        initCompExerciseColors();
    }

    private void initVocabColors() {
        mMainColor = R.color.default_yellow;
        mButtonCheckBgRes = R.drawable.bg_btn_vocab_check;
        mButtonNextBgRes = R.drawable.bg_btn_vocab_next;
        mButtonCheckTextColorList = R.color.btn_vocab_check_color;
        mButtonNextTextColorList = R.color.btn_vocab_next_color;
        mPointsBackground = R.drawable.decor_points_vocab;
        mExercisePointerResId = R.drawable.bg_exercise_arrow_yellow;

        initVocabExerciseColors();
    }

    private void initGrammarColors() {
        mMainColor = R.color.default_green;
        mButtonCheckBgRes = R.drawable.bg_btn_grammar_check;
        mButtonNextBgRes = R.drawable.bg_btn_grammar_next;
        mButtonCheckTextColorList = R.color.btn_grammar_check_color;
        mButtonNextTextColorList = R.color.btn_grammar_next_color;
        mPointsBackground = R.drawable.decor_points_grammar;
        mExercisePointerResId = R.drawable.bg_exercise_arrow_green;

        initGrammarExerciseColors();
    }

    /**
     * Called each time the card is shown. addSpaceHeight is the minimum height of the shadow
     * spacer, centerHorizontal is the left margin of the pointer arrow, and isCurrent decides
     * whether the arrow is shown at all.
     */
    @Override
    public void renderExercise(int addSpaceHeight, int centerHorizontal,
                               boolean isCurrent) {
        OnRendererCallbacks listener = getListener();
        if (listener != null) {
            listener.onHideExercise();
        }

        // Puts the card in its unchecked look: gray close icon, check-style action button and a
        // section-coloured button bar. renderSuccess and renderFailure later switch these to the
        // next style.
        mLayout.getCloseButton().setImageResource(R.drawable.ic_close_gray);
        mLayout.getCloseButton().setOnClickListener(this);
        mLayout.getShadowSpace().setMinimumHeight(addSpaceHeight);
        mLayout.getActionButton().setBackgroundResource(mButtonCheckBgRes);
        mLayout.getActionButton().setTextColor(mContext.get().getResources()
                .getColorStateList(mButtonCheckTextColorList));
        mLayout.getActionButton().setText(R.string.label_exercise_action_check);
        mLayout.getButtonContainer().setBackgroundResource(mMainColor);

        // inflate with attachToRoot true returns the header container, so the lookups below search
        // the container that now holds the new header.
        View v = LayoutInflater.from(mContext.get())
                .inflate(R.layout.layout_header_exercise, mLayout.getHeaderContainer(), true);
        TextView pointsCircle = (TextView) v.findViewById(R.id.tv_exercise_header_points_counter);
        pointsCircle.setText(String.valueOf(mExercise.getPoints()));
        pointsCircle.setBackgroundResource(mPointsBackground);
        TextView points = (TextView) v.findViewById(R.id.tv_exercise_header_points);
        points.setTextColor(mContext.get().getResources().getColor(mMainColor));
        TextView desc = (TextView) v.findViewById(R.id.tv_exercise_header_title);
        setHeaderDescription(desc);
        mLayout.getActionButton().setOnClickListener(this);
        ImageView exercisePointer = mLayout.getExercisePointer();
        // Only the current card moves its arrow; the others hide it entirely.
        if (isCurrent) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) exercisePointer
                    .getLayoutParams();
            lp.leftMargin = centerHorizontal;
            exercisePointer.setImageResource(R.drawable.bg_exercise_arrow_gray);
        } else {
            exercisePointer.setVisibility(View.GONE);
        }
        // The button starts disabled, and no method in this class enables it again.
        mLayout.getActionButton().setEnabled(false);

        // The order matters: the question views must exist before renderCachedAnswer fills them
        // with the stored answer.
        renderExercise(mLayout.getExerciseQuestionLayout());
        renderCachedAnswer();

        if (mLayout.getExerciseDesc() != null) {
            mLayout.getExerciseDesc().setVisibility(View.GONE);
        }

        // An answer already checked is replayed with onCheck(false). That redraws the success or
        // failure state without persisting, tracking or calling the listener again.
        if (getAnswer().isChecked()) {
            onCheck(false);
        }


        // Slides the whole card from one screen height below its place up to its final position;
        // for a display 1920 px tall, it starts at dY 1920. The layout becomes visible only when
        // the animation starts.
        int dY = getScreenHeight();
        TranslateAnimation translate = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0,
                TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, dY,
                TranslateAnimation.ABSOLUTE, 0);
        translate.setDuration(mContext.get().getResources().getInteger(
                android.R.integer.config_shortAnimTime));
        translate.setInterpolator(new AccelerateDecelerateInterpolator());
        translate.setAnimationListener(new SimpleListeners.SimpleAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mLayout.setVisibility(View.VISIBLE);
            }
        });
        mLayout.startAnimation(translate);
    }


    /**
     * Height in pixels of the default display, used as the starting offset of the slide-in.
     */
    private int getScreenHeight() {
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        return point.y;
    }

    @Override
    public void onClick(@NonNull View v) {
        // Only the action and close buttons get this listener in renderExercise; other ids do
        // nothing.
        switch (v.getId()) {
            case R.id.btn_exercise_action:
                onActionButtonClicked();
                break;
            case R.id.ib_close:
                // With no live listener, close does nothing, not even hiding the keyboard.
                OnRendererCallbacks listener = getListener();
                if (listener != null) {
                    hideSoftKeyboard(getContext(), v);
                    listener.onHideExercise();
                }
                break;
        }
    }

    /**
     * A two-step button: the first press checks and scores the answer, and once the answer is
     * checked every press asks for the next exercise.
     */
    private void onActionButtonClicked() {
        OnRendererCallbacks listener = getListener();
        Log.d(TAG, "onActionButtonClicked(" + mCachedAnswer + ");");
        if (mCachedAnswer.isChecked()) {
            if (listener != null) {
                listener.onNextExercise();
            }
        } else {
            onCheck(true);
        }
    }

    @Override
    public boolean isChecked() {
        return mCachedAnswer.isChecked();
    }

    /**
     * Scores the answer and switches the card to its result state. syncOnComplete is true only for
     * a button press, which also saves the answer, adds points and notifies the listener; false
     * just redraws an answer checked before.
     */
    private void onCheck(boolean syncOnComplete) {
        AnswerModel answer = getAnswer();

        if (answer != null) {
            // The answer is marked checked before scoring, so isChecked already returns true while
            // the render hooks run.
            answer.setChecked(true);
        }

        int pointsAchieved = checkAnswer();
        Log.d(TAG, "pointsAchieved = " + pointsAchieved);
        // Example: for an exercise worth 3, a score of 3 sets this true and shows getIfCorrect. A
        // score of 2 is partial credit: it is still drawn by renderSuccess, but with the
        // getIfIncorrect text, and this stays false. A score of 0 goes to renderFailure.
        mRightAnswered = pointsAchieved == mExercise.getPoints();

        if (pointsAchieved != 0) {
            renderSuccess(pointsAchieved);
        } else {
            renderFailure();
        }

        if (syncOnComplete && answer != null) {
            MixpanelUtils
                    .trackUserCompletesAnExercise(mContext.get(), mExercise, pointsAchieved);
            // The context is captured into a final local, so the worker thread uses it even if the
            // weak reference is cleared later.
            final Context context = getContext();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // save answer to db
                    answer.persist(context);

                    String pointsType = null;

                    // Everything from reading the user to writing the article counter runs under
                    // the shared lock, so concurrent checks add up instead of losing updates.
                    synchronized (POINTS_LOCK) {
                    // get existing user
                    ExerciseSection section = mExercise.getSection();
                    UserModel userModel = Chest.UserInfo.getUser();

                    // The section picks both which user total grows and which article column is
                    // raised; with no user, the article counter is still updated.
                    switch (section.get()) {
                        case 0:
                            pointsType = "finished_grammar_count";
                            if (userModel != null) {
                                userModel.incGrammarPointsBy(pointsAchieved);
                            }
                            break;
                        case 1:
                            pointsType = "finished_vocabulary_count";
                            if (userModel != null) {
                                userModel.incVocabularyPointsBy(pointsAchieved);
                            }
                            break;
                        case 2:
                            pointsType = "finished_reading_count";
                            if (userModel != null) {
                                userModel.incReadingPointsBy(pointsAchieved);
                            }
                            break;
                    }
                    // setUser receives userModel even when it is null.
                    Chest.UserInfo.setUser(userModel);

                    ContentResolver contentResolver = context.getContentResolver();

                    Uri articleUri = NewsmartContract.Articles
                            .buildUriById(mExercise.getArticleId());

                    // Example: if the article's finished_grammar_count is 5 and this check earned
                    // 2, calcPoints returns 7 and persistPoints writes 7.
                    int newPoints = calcPoints(pointsType, pointsAchieved, articleUri,
                            contentResolver);

                    persistPoints(pointsType, articleUri, contentResolver, newPoints);
                    }
                }
            }).start();

            // Launched on the calling thread right after the worker starts; nothing here waits for
            // the worker's writes.
            AnswersService.launchService(context);

            // The listener receives the result only for a user-initiated check.
            if (mListener != null) {
                if (mListener.get() != null) {
                    mListener.get().onCheckExercise(mRightAnswered);
                }
            }
        }
    }

    private void persistPoints(String pointsType, Uri articleUri, ContentResolver contentResolver,
                               int newPoints) {
        // A one-column update of the article row, so only this section's counter changes.
        ContentValues values = new ContentValues(1);
        values.put(pointsType, newPoints);
        contentResolver.update(articleUri, values, null, null);
    }

    /**
     * Reads only the pointsType column of the article row. With no row, the result is
     * pointsAchieved alone; otherwise it is the stored value plus pointsAchieved.
     */
    private int calcPoints(String pointsType, int pointsAchieved, Uri articleUri,
                           ContentResolver contentResolver) {
        Cursor prevPoints = contentResolver.query(articleUri, new String[]{
                pointsType,
        }, null, null, null);

        int newPoints = pointsAchieved;
        if (prevPoints.moveToFirst()) {
            newPoints += prevPoints.getInt(0);
        }

        prevPoints.close();
        return newPoints;
    }

    /**
     * Used for any non-zero score. It swaps in the success header showing the points earned, shows
     * the feedback text, and restyles the header, button, close icon and arrow in section colours
     * before the subclass hook runs.
     */
    private void renderSuccess(int pointsAchieved) {
        Log.d(TAG, "RENDER SUCCESS");
        mLayout.getHeaderContainer().removeAllViews();
        TextView pointsCircle = (TextView)
                LayoutInflater.from(mContext.get()).inflate(R.layout.layout_header_success_exercise,
                        mLayout.getHeaderContainer(), true)
                        .findViewById(R.id.tv_exercise_header_points_counter);
        pointsCircle.setBackgroundResource(mPointsBgSuccess);
        pointsCircle.setText(String.valueOf(pointsAchieved));

        if (pointsAchieved == mExercise.getPoints()) {
            // getExerciseDesc is not null-checked here, so any layout that reaches a success state
            // must provide it.
            mLayout.getExerciseDesc().setText(mExercise.getIfCorrect());
        } else {
            mLayout.getExerciseDesc().setText(mExercise.getIfIncorrect());
        }
        mLayout.getExerciseDesc().setVisibility(View.VISIBLE);

        mLayout.getHeaderView().setBackgroundResource(mMainColor);
        mLayout.getActionButton().setBackgroundResource(mButtonNextBgRes);
        mLayout.getActionButton().setTextColor(mContext.get().getResources()
                .getColorStateList(mButtonNextTextColorList));
        mLayout.getActionButton().setText(R.string.label_exercise_action_next);
        mLayout.getCloseButton().setImageResource(R.drawable.ic_close_white);
        mLayout.getExercisePointer().setImageResource(mExercisePointerResId);

        renderSucceedExercise();
    }

    /**
     * A zero score: failure header, the incorrect-answer text if the layout has a description
     * view, and the next-button style. The header background, close icon and pointer arrow keep
     * their unchecked look.
     */
    private void renderFailure() {
        Log.d(TAG, "RENDER FAILURE");
        mLayout.getHeaderContainer().removeAllViews();
        LayoutInflater
                .from(mContext.get())
                .inflate(R.layout.layout_header_fail_exercise, mLayout.getHeaderContainer(), true);
        TextView exerciseDesc = mLayout.getExerciseDesc();
        if (exerciseDesc != null) {
            exerciseDesc.setText(mExercise.getIfIncorrect());
            exerciseDesc.setVisibility(View.VISIBLE);
        }
        mLayout.getActionButton().setBackgroundResource(mButtonNextBgRes);
        mLayout.getActionButton().setTextColor(mContext.get().getResources()
                .getColorStateList(mButtonNextTextColorList));
        mLayout.getActionButton().setText(R.string.label_exercise_action_next);

        renderFailedExercise();
    }

    protected ExerciseLayout getLayout() {
        return mLayout;
    }

    /**
     * Returns null after dispose or once the Context has been collected.
     */
    protected Context getContext() {
        return mContext == null ? null : mContext.get();
    }

    private OnRendererCallbacks getListener() {
        return mListener == null ? null : mListener.get();
    }

    /**
     * False until onCheck runs; after that it reflects the latest score.
     */
    public boolean isRightAnswered() {
        return mRightAnswered;
    }

    protected AnswerModel getAnswer() {
        return mCachedAnswer;
    }

    private static void hideSoftKeyboard(Context context, View view) {
        InputMethodManager imm =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the clicked view's application window token, so the view must still be attached.
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

    /**
     * After this, methods that call mContext.get() or use mLayout would throw a
     * NullPointerException, so dispose must be the last call on the renderer.
     */
    public void dispose() {
        mContext.clear();
        mContext = null;
        mListener.clear();
        mListener = null;
        mLayout = null;
    }

    // =============================================================================================
    // Abstract methods
    // =============================================================================================
    protected abstract void initCompExerciseColors();

    /**
     * The section colour hooks run during construction, after the base resource ids are set.
     */
    protected abstract void initGrammarExerciseColors();

    protected abstract void initVocabExerciseColors();

    /**
     * Called when no stored answer exists. The returned model is persisted at once and must not be
     * null.
     */
    protected abstract AnswerModel createAnswer(long exerciseId);

    /**
     * Receives a cursor already on its first row; the base class closes it afterwards.
     */
    protected abstract AnswerModel createAnswer(Cursor cursor);

    /**
     * Fills the title TextView of the header that was just inflated.
     */
    protected abstract void setHeaderDescription(TextView desc);

    /**
     * Draws the question into the layout's question container; it runs before renderCachedAnswer.
     */
    protected abstract void renderExercise(FrameLayout frameLayout);

    /**
     * Puts the stored answer back into the question views.
     */
    protected abstract void renderCachedAnswer();

    /**
     * Runs last in renderSuccess, after the shared header and button are restyled;
     * renderFailedExercise plays the same role in renderFailure.
     */
    protected abstract void renderSucceedExercise();

    protected abstract void renderFailedExercise();

    /**
     * Returns the points earned: 0 means failure, a value equal to the exercise's points means
     * fully right, and anything between is partial credit drawn as success. It runs after the
     * answer is marked checked.
     */
    protected abstract int checkAnswer();

    /**
     * onHideExercise fires at the start of every render and on close; onNextExercise fires on an
     * action press once the answer is checked; onCheckExercise fires only after a user-initiated
     * check, with true for full points.
     */
    public interface OnRendererCallbacks {
        void onHideExercise();

        void onNextExercise();

        void onCheckExercise(boolean isRight);
    }
}
