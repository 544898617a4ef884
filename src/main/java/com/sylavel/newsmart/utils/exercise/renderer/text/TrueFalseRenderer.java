/*
 * Shows a true/false question as two radio buttons; each pick stores and saves a Boolean answer
 * and enables the action button. A null stored answer means nothing has been picked. checkAnswer
 * disables the buttons and scores the pick against the exercise's answer, and
 * renderSucceedExercise or renderFailedExercise then restyles them. The restyling treats the
 * group's first child as the true button and its second child as the false button.
 */
package com.sylavel.newsmart.utils.exercise.renderer.text;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.data.models.answers.exercises.TrueFalseAnswerModel;
import com.sylavel.newsmart.data.models.exercise.impl.TrueFalseExerciseModel;
import com.sylavel.newsmart.ui.widgets.ExerciseLayout;
import com.sylavel.newsmart.utils.Log;

public class TrueFalseRenderer extends BaseExerciseRenderer<TrueFalseExerciseModel, TrueFalseAnswerModel> implements RadioGroup.OnCheckedChangeListener {

    private static final String TAG = Log.getNormalizedTag(TrueFalseRenderer.class);
    private RadioGroup mRadioGroup;
    private int mRightAnswerBgResId;
    /**
     * Button drawable, background and text colour for the correct choice depend on the exercise
     * category and are set by one of the init*ExerciseColors methods; the wrong-answer fields are
     * the same for every category.
     */
    private int mRightAnswerButtonResId;
    private int mRightAnswerTextColor;
    private int mWrongAnswerButtonResId = R.drawable.button_radio_wrong_on;
    private int mWrongAnswerBgResId = R.drawable.bg_exercise_error;
    private int mWrongAnswerTextColor = R.color.red_error;

    public TrueFalseRenderer(Context context, TrueFalseExerciseModel exercise, ExerciseLayout layout, OnRendererCallbacks listener) {
        super(context, exercise, layout, listener);
    }

    @Override
    protected void setHeaderDescription(TextView desc) {
        desc.setText(R.string.label_true_false_exercise_desc);
    }

    @Override
    protected TrueFalseAnswerModel createAnswer(Cursor cursor) {
        return new TrueFalseAnswerModel(cursor);
    }

    @Override
    protected TrueFalseAnswerModel createAnswer(long exerciseId) {
        return new TrueFalseAnswerModel(exerciseId);
    }

    @Override
    protected void initCompExerciseColors() {
        mRightAnswerButtonResId = R.drawable.button_radio_comp;
        mRightAnswerBgResId = R.drawable.bg_exercise_comp;
        mRightAnswerTextColor = R.color.default_blue;
    }

    @Override
    protected void initVocabExerciseColors() {
        mRightAnswerButtonResId = R.drawable.button_radio_vocab;
        mRightAnswerBgResId = R.drawable.bg_exercise_vocab;
        mRightAnswerTextColor = R.color.default_yellow;
    }

    @Override
    protected void initGrammarExerciseColors() {
        mRightAnswerButtonResId = R.drawable.button_radio_grammar;
        mRightAnswerBgResId = R.drawable.bg_exercise_grammar;
        mRightAnswerTextColor = R.color.default_green;
    }

    @Override
    public boolean hasUserAnswer() {
        // A null Boolean means no button has been chosen yet.
        return mCachedAnswer.getAnswer() != null;
    }

    @Override
    public boolean isCachedAnswerRight() {
        // Expects hasUserAnswer() to be true, since getAnswer() is dereferenced here.
        return mCachedAnswer.getAnswer().equals(mExercise.getAnswer());
    }

    @Override
    protected int checkAnswer() {

        // Every child is disabled so the answer cannot change once it is graded.
        for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
            mRadioGroup.getChildAt(i).setEnabled(false);
        }

        Log.d(TAG, "cachedAnswer = " + mCachedAnswer.getAnswer() + ", realAnswer = " + mExercise.getAnswer());
        // Full points when the stored choice matches, else 0. Like isCachedAnswerRight, this needs
        // a stored answer.
        return mCachedAnswer.getAnswer().booleanValue() == mExercise.getAnswer() ? mExercise.getPoints() : 0;
    }

    @Override
    public void dispose() {
        if (mRadioGroup != null) {
            mRadioGroup.setOnCheckedChangeListener(null);
            mRadioGroup = null;
        }
        super.dispose();
    }

    @Override
    protected void renderSucceedExercise() {
        // Index 0 is the true button and index 1 the false one, so an answer of false styles child
        // 1.
        RadioButton correctButton = (RadioButton) mRadioGroup.getChildAt(mExercise.getAnswer() ? 0 : 1);
        correctButton.setBackgroundResource(mRightAnswerBgResId);
        correctButton.setButtonDrawable(mRightAnswerButtonResId);
        correctButton.setTextColor(getContext().getResources().getColor(mRightAnswerTextColor));
        int rightPaddings = getContext().getResources().getDimensionPixelSize(R.dimen.margin_half);
        int leftPaddings = getContext().getResources().getDimensionPixelSize(R.dimen.compound_button_left_padding);
        int topPaddings = getContext().getResources().getDimensionPixelSize(R.dimen.compound_button_top_padding);
        // setBackgroundResource can replace a view's padding with the drawable's, so padding is
        // set again afterwards.
        correctButton.setPadding(leftPaddings, topPaddings, rightPaddings, topPaddings);
    }

    @Override
    protected void renderFailedExercise() {
        // The correct button gets the category's drawable and text colour but keeps its
        // background; only the wrong button gets the error background.
        RadioButton correctButton = (RadioButton) mRadioGroup.getChildAt(mExercise.getAnswer() ? 0 : 1);
        correctButton.setButtonDrawable(mRightAnswerButtonResId);
        correctButton.setTextColor(getContext().getResources().getColor(mRightAnswerTextColor));

        // The other child is the learner's wrong pick, e.g. answer true makes child 1, the false
        // button, wrong.
        RadioButton wrongButton = (RadioButton) mRadioGroup.getChildAt(mExercise.getAnswer() ? 1 : 0);
        wrongButton.setBackgroundResource(mWrongAnswerBgResId);
        wrongButton.setButtonDrawable(mWrongAnswerButtonResId);
        wrongButton.setTextColor(getContext().getResources().getColor(mWrongAnswerTextColor));

        int rightPaddings = getContext().getResources().getDimensionPixelSize(R.dimen.margin_half);
        int leftPaddings = getContext().getResources().getDimensionPixelSize(R.dimen.compound_button_left_padding);
        int topPaddings = getContext().getResources().getDimensionPixelSize(R.dimen.compound_button_top_padding);
        wrongButton.setPadding(leftPaddings, topPaddings, rightPaddings, topPaddings);
    }

    @Override
    protected void renderExercise(FrameLayout exerciseFrameLayout) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_true_false_exercise, exerciseFrameLayout, false);
        TextView question = (TextView) v.findViewById(R.id.tv_question);
        mRadioGroup = (RadioGroup) v.findViewById(R.id.rg_container);
        // The listener is attached here, before renderCachedAnswer checks a button, so that
        // restoring a choice goes through onCheckedChanged.
        mRadioGroup.setOnCheckedChangeListener(this);
        question.setText(mExercise.getQuestion());
        exerciseFrameLayout.addView(v);
    }

    @Override
    protected void renderCachedAnswer() {
        if (mCachedAnswer.getAnswer() != null) {
            ((RadioButton) mRadioGroup.findViewById(mCachedAnswer.getAnswer() ? R.id.rb_true : R.id.rb_false)).setChecked(true);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Log.d(TAG, "onCheckedChanged");
        getLayout().getActionButton().setEnabled(true);

        switch (checkedId) {
            case R.id.rb_false:
                mCachedAnswer.setAnswer(false);
                break;
            case R.id.rb_true:
                mCachedAnswer.setAnswer(true);
                break;
            default:
                // Any other id throws, including the -1 that RadioGroup reports when the selection
                // is cleared.
                throw new UnsupportedOperationException("Unknown radio button id " + checkedId);
        }

        // Each change is saved at once, so the choice survives until renderCachedAnswer restores
        // it.
        mCachedAnswer.persist(getContext());
    }
}
