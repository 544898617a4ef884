/*
 * Renders a single-choice exercise as a question and a RadioGroup holding one RadioButton per
 * option, each tagged with its OptionModel, and tracks the pick in the cached ChoiceAnswerModel.
 * Any change in the group rebuilds the answer from all buttons, persists it once and enables the
 * action button if a button is checked. A saved answer is restored with the group listener
 * detached. checkAnswer grants full points only when every button's state matches its correct
 * flag, then disables the buttons, and renderAnswer colours each button by its checked and correct
 * flags. renderExercise must run first because the other methods walk mRadioGroup.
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
import com.sylavel.newsmart.data.models.answers.exercises.ChoiceAnswerModel;
import com.sylavel.newsmart.data.models.answers.util.OptionAnswerModel;
import com.sylavel.newsmart.data.models.exercise.impl.OneChoiceExerciseModel;
import com.sylavel.newsmart.data.models.exercise.misc.OptionModel;
import com.sylavel.newsmart.ui.widgets.ExerciseLayout;
import com.sylavel.newsmart.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class OneChoiceRenderer extends BaseExerciseRenderer< OneChoiceExerciseModel, ChoiceAnswerModel > implements RadioGroup.OnCheckedChangeListener {

    private static final String TAG = Log.getNormalizedTag(OneChoiceRenderer.class);

    /**
     * Built in renderExercise; its single group listener, rather than per-button listeners, drives
     * saving.
     */
    private RadioGroup mRadioGroup;

    /**
     * These stay 0 until an init...ExerciseColors method selects the comp, grammar or vocab look
     * for correct options.
     */
    private int mRightAnswerBgResId;
    private int mRightAnswerButtonResId;
    private int mRightAnswerTextColor;

    private int mWrongAnswerButtonResId = R.drawable.button_radio_wrong_on;
    private int mWrongAnswerBgResId = R.drawable.bg_exercise_error;
    private int mWrongAnswerTextColor = R.color.red_error;

    /**
     * Evaluated after the superclass constructor returns, so getContext() depends on the base
     * class having stored the context.
     */
    private final int mRightPaddings = getContext().getResources().getDimensionPixelSize(R.dimen.margin_half);
    private final int mLeftPaddings = getContext().getResources().getDimensionPixelSize(R.dimen.compound_button_left_padding);
    private final int mTopPaddings = getContext().getResources().getDimensionPixelSize(R.dimen.compound_button_top_padding);

    public OneChoiceRenderer(Context context, OneChoiceExerciseModel exercise,
                             ExerciseLayout layout, OnRendererCallbacks listener) {
        super(context, exercise, layout, listener);
    }

    @Override
    protected ChoiceAnswerModel createAnswer(Cursor cursor) {
        return new ChoiceAnswerModel(cursor);    }

    @Override
    protected ChoiceAnswerModel createAnswer(long exerciseId) {
        return new ChoiceAnswerModel(exerciseId);    }

    @Override
    protected void initCompExerciseColors() {
        mRightAnswerButtonResId = R.drawable.button_radio_comp;
        mRightAnswerBgResId = R.drawable.bg_exercise_sentence_comp_check;
        mRightAnswerTextColor = R.color.default_blue;
    }

    @Override
    protected void initGrammarExerciseColors() {
        mRightAnswerButtonResId = R.drawable.button_radio_grammar;
        mRightAnswerBgResId = R.drawable.bg_exercise_grammar_check;
        mRightAnswerTextColor = R.color.default_green;
    }

    @Override
    public boolean hasUserAnswer() {
        // True after the first change, since onCheckedChanged stores an entry for every button,
        // checked or not.
        return !mCachedAnswer.getOptions().isEmpty();
    }

    @Override
    public boolean isCachedAnswerRight() {
        // Fails as soon as an option's correct flag differs from the saved selected flag; options
        // without a saved entry are skipped, so an empty answer yields true.
        List<OptionModel> expected = mExercise.getOptions();
        for (OptionModel expectedOption : expected) {
            List<OptionAnswerModel> answers = mCachedAnswer.getOptions();
            // only the first answer matching the option is compared
            for (OptionAnswerModel answerOption : answers) {
                if (expectedOption.getOption().equals(answerOption.getOption())) {
                    if (expectedOption.isCorrect() != answerOption.isSelected()) {
                        return false;
                    }
                    break;
                }
            }
        }
        return true;
    }

    @Override
    protected void initVocabExerciseColors() {
        mRightAnswerButtonResId = R.drawable.button_radio_vocab;
        mRightAnswerBgResId = R.drawable.bg_exercise_vocab_check;
        mRightAnswerTextColor = R.color.default_yellow;
    }

    @Override
    public void renderExercise(FrameLayout exerciseFrameLayout) {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.layout_one_choice_exercise,
                exerciseFrameLayout, false);

        TextView question = (TextView) layout.findViewById(R.id.tv_question);
        question.setText(mExercise.getQuestion());

        mRadioGroup = (RadioGroup) layout.findViewById(R.id.rg_container);

        int i = 0;
        for (OptionModel option : mExercise.getOptions()) {
            RadioButton radioButton = new RadioButton(getContext());
            radioButton.setTag(option);
            // Ids run 0..n-1 in option order; RadioGroup tracks its checked child by id and
            // unchecks the previous child when another one is checked.
            radioButton.setId(i);
            radioButton.setText(option.getOption());
            mRadioGroup.addView(radioButton, RadioGroup.LayoutParams.MATCH_PARENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT);
            i++;
        }

        // Attached only after all buttons are added, so building the group does not save an
        // answer.
        mRadioGroup.setOnCheckedChangeListener(this);

        exerciseFrameLayout.addView(layout);
    }

    @Override
    protected void renderCachedAnswer() {
        for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
            final View child = mRadioGroup.getChildAt(i);
            if (child instanceof RadioButton) {
                RadioButton checkbox = (RadioButton) child;
                final OptionModel option = (OptionModel) checkbox.getTag();
                // The group listener is removed around each restore so setChecked does not trigger
                // onCheckedChanged and persist a half-restored answer.
                mRadioGroup.setOnCheckedChangeListener(null);
                setUserCheck(option, checkbox);
                mRadioGroup.setOnCheckedChangeListener(this);
            }
        }
    }

    /**
     * Enables the action button whenever any saved entries exist, without testing that one is
     * selected, then checks or unchecks the button whose text equals a saved option.
     */
    private void setUserCheck(OptionModel option, RadioButton radioButton) {
        if (!mCachedAnswer.getOptions().isEmpty()) {
            getLayout().getActionButton().setEnabled(true);
            List<OptionAnswerModel> userAnswers = mCachedAnswer.getOptions();
            for (OptionAnswerModel userOption : userAnswers) {
                if (userOption.getOption().equals(option.getOption())) {
                    Log.w(TAG, "set button checked? " + userOption.isSelected());
                    radioButton.setChecked(userOption.isSelected());
                }
            }
        }
    }

    @Override
    protected int checkAnswer() {
        // result is never changed, so any mismatch scores 0.
        int result = 0;
        boolean rightAnswer = true;
        for (int j = 0; j < mRadioGroup.getChildCount(); j++) {
            final View child = mRadioGroup.getChildAt(j);
            if (child instanceof RadioButton) {
                RadioButton radioButton = (RadioButton) child;
                radioButton.setEnabled(false);
                boolean checked = radioButton.isChecked();
                boolean mustChecked = ((OptionModel) radioButton.getTag()).isCorrect();

                // All-or-nothing: every button must match its flag. Example with options A, B and
                // C where B is correct: picking B keeps rightAnswer true and returns getPoints();
                // picking A fails on both A and B, returning 0; picking nothing fails on B.
                rightAnswer &= checked == mustChecked;
            }
        }
        return rightAnswer ? mExercise.getPoints() : result;
    }

    @Override
    protected void renderFailedExercise() {
        renderAnswer();
    }

    @Override
    protected void renderSucceedExercise() {
        renderAnswer();
    }

    /**
     * Correct pick gets the right background, button, colour and padding; wrong pick gets the
     * error set; an unpicked correct option only gets the right button and text colour; other
     * buttons are unchanged.
     */
    private void renderAnswer() {

        for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
            final View child = mRadioGroup.getChildAt(i);
            if (child instanceof RadioButton) {
                RadioButton radioButton = (RadioButton) child;
                boolean checked = radioButton.isChecked();
                boolean mustChecked = ((OptionModel) radioButton.getTag()).isCorrect();

                Log.w(TAG, "checked? " + checked + " must be checked? " + mustChecked);

                if (checked && mustChecked) {
                    radioButton.setBackgroundResource(mRightAnswerBgResId);
                    radioButton.setButtonDrawable(mRightAnswerButtonResId);
                    radioButton.setTextColor(getContext().getResources().getColor(mRightAnswerTextColor));
                    radioButton.setPadding(mLeftPaddings, mTopPaddings, mRightPaddings, mTopPaddings);
                    radioButton.setChecked(true);
                } else if (checked){
                    radioButton.setBackgroundResource(mWrongAnswerBgResId);
                    radioButton.setButtonDrawable(mWrongAnswerButtonResId);
                    radioButton.setTextColor(getContext().getResources().getColor(mWrongAnswerTextColor));
                    radioButton.setPadding(mLeftPaddings, mTopPaddings, mRightPaddings, mTopPaddings);
                    radioButton.setChecked(true);
                } else if (mustChecked) {
                    radioButton.setButtonDrawable(mRightAnswerButtonResId);
                    radioButton.setTextColor(getContext().getResources().getColor(mRightAnswerTextColor));
                }
            }
        }
    }

    @Override
    public void dispose() {
        if (mRadioGroup != null) {
            // Detaches the listener and drops the reference, while the buttons themselves stay in
            // the group; a repeated call skips this block.
            mRadioGroup.setOnCheckedChangeListener(null);
            mRadioGroup = null;
        }
        super.dispose();
    }

    @Override
    protected void setHeaderDescription(TextView desc) {
        desc.setText(R.string.label_one_choice_exercise_desc);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Log.d(TAG, "onCheckedChanged");
        boolean atLeastOneChecked = false;
        List<OptionAnswerModel> options = new ArrayList<>();
        // Collects one entry per button in group order; unlike a per-button save, the list is
        // persisted once after the loop.
        for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
            final View child = mRadioGroup.getChildAt(i);
            if (child instanceof RadioButton) {
                RadioButton checkbox = (RadioButton) child;
                atLeastOneChecked |= checkbox.isChecked();

                OptionModel option = (OptionModel) checkbox.getTag();
                OptionAnswerModel userAnswer = new OptionAnswerModel(option.getOption(),
                        checkbox.isChecked());
                options.add(userAnswer);
            }
        }
        mCachedAnswer.setOptions(options);
        mCachedAnswer.persist(getContext());
        // Enabled only while some button in the group is checked.
        getLayout().getActionButton().setEnabled(atLeastOneChecked);
    }
}
