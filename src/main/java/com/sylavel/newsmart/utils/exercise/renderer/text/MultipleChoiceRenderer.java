/*
 * Renders a multiple-choice exercise as a question followed by one CheckBox per option, each
 * tagged with its OptionModel, and keeps the user's picks in the cached ChoiceAnswerModel. Every
 * check change rebuilds the answer from all boxes, persists it and enables the action button when
 * any box is ticked. A saved answer is restored onto the boxes with the listener detached.
 * checkAnswer scores the boxes proportionally and locks them, and renderAnswer then colours each
 * box by whether it was checked and whether it should have been. renderExercise has to run before
 * the other box-walking methods, since they read mExerciseLayout.
 */
package com.sylavel.newsmart.utils.exercise.renderer.text;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.data.models.answers.exercises.ChoiceAnswerModel;
import com.sylavel.newsmart.data.models.answers.util.OptionAnswerModel;
import com.sylavel.newsmart.data.models.exercise.impl.MultipleChoicesExerciseModel;
import com.sylavel.newsmart.data.models.exercise.misc.OptionModel;
import com.sylavel.newsmart.ui.widgets.ExerciseLayout;
import com.sylavel.newsmart.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * If user check the correctly filled compound button then he get +1 score. If there
 * are uncheck the correct variant, just ignore it. If he check the incorrect
 * one, -1 point for him. WARNING! If he checks the incorrect variant, the
 * overall score will not be less than zero.
 */
public class MultipleChoiceRenderer extends BaseExerciseRenderer< MultipleChoicesExerciseModel, ChoiceAnswerModel > implements CompoundButton.OnCheckedChangeListener {

    private static final String TAG = Log.getNormalizedTag(MultipleChoiceRenderer.class);

    /**
     * Holds the question TextView and the generated check boxes. It is set by renderExercise and
     * cleared by dispose, so every method that walks its children needs the exercise rendered
     * first.
     */
    private LinearLayout mExerciseLayout;

    /**
     * Highlight resources for correct options. They stay 0 until one of the init...ExerciseColors
     * methods picks the comp, grammar or vocab set.
     */
    private int mRightAnswerBgResId;
    private int mRightAnswerButtonResId;
    private int mRightAnswerTextColor;

    /**
     * Fixed styling for a box checked by mistake, the same for every exercise kind.
     */
    private int mWrongAnswerButtonResId = R.drawable.button_checkbox_wrong_on;
    private int mWrongAnswerBgResId = R.drawable.bg_exercise_error;
    private int mWrongAnswerTextColor = R.color.red_error;

    /**
     * Field initializers run after the superclass constructor returns, so getContext() here relies
     * on the base class having stored the context by then. The same top padding is later applied
     * above and below a highlighted box.
     */
    private final int mRightPaddings = getContext().getResources().getDimensionPixelSize(R.dimen.margin_half);
    private final int mLeftPaddings = getContext().getResources().getDimensionPixelSize(R.dimen.compound_button_left_padding);
    private final int mTopPaddings = getContext().getResources().getDimensionPixelSize(R.dimen.compound_button_top_padding);

    public MultipleChoiceRenderer(Context context, MultipleChoicesExerciseModel exercise,
                                  ExerciseLayout layout, OnRendererCallbacks listener) {
        super(context, exercise, layout, listener);
    }

    @Override
    protected ChoiceAnswerModel createAnswer(Cursor cursor) {
        return new ChoiceAnswerModel(cursor);
    }

    @Override
    protected ChoiceAnswerModel createAnswer(long exerciseId) {
        return new ChoiceAnswerModel(exerciseId);
    }

    @Override
    protected void initCompExerciseColors() {
        mRightAnswerButtonResId = R.drawable.button_checkbox_comp;
        mRightAnswerBgResId = R.drawable.bg_exercise_sentence_comp_check;
        mRightAnswerTextColor = R.color.default_blue;
    }

    @Override
    protected void initGrammarExerciseColors() {
        mRightAnswerButtonResId = R.drawable.button_checkbox_grammar;
        mRightAnswerBgResId = R.drawable.bg_exercise_grammar_check;
        mRightAnswerTextColor = R.color.default_green;
    }

    @Override
    public boolean hasUserAnswer() {
        // onCheckedChanged stores an entry for every box, checked or not, so this is true after
        // the first toggle even if all boxes are later cleared.
        return !mCachedAnswer.getOptions().isEmpty();
    }

    @Override
    public boolean isCachedAnswerRight() {
        // Fails on the first expected option whose correct flag differs from the user's selected
        // flag. Options with no matching answer entry are skipped, so an empty cached answer
        // yields true.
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
        mRightAnswerButtonResId = R.drawable.button_checkbox_vocab;
        mRightAnswerBgResId = R.drawable.bg_exercise_vocab_check;
        mRightAnswerTextColor = R.color.default_yellow;
    }

    @Override
    public void renderExercise(FrameLayout exerciseFrameLayout) {
        View layoutView = LayoutInflater.from(getContext()).inflate(R.layout.layout_multi_choice_exercise,
                exerciseFrameLayout, false);

        mExerciseLayout = (LinearLayout) layoutView.findViewById(R.id.ll_exercise_to_place_content);
        TextView question = (TextView) mExerciseLayout.findViewById(R.id.tv_question);
        question.setText(mExercise.getQuestion());

        // The loop index becomes the box id, so ids run 0..n-1 in option order; the OptionModel
        // tag is what later code reads to know which option a box stands for.
        int i = 0;
        for (OptionModel option : mExercise.getOptions()) {
            CheckBox checkBox = new CheckBox(getContext());
            checkBox.setTag(option);
            checkBox.setId(i);
            checkBox.setText(option.getOption());
            checkBox.setOnCheckedChangeListener(this);
            mExerciseLayout.addView(checkBox);
            i++;
        }
        exerciseFrameLayout.addView(layoutView);
    }

    @Override
    protected void renderCachedAnswer() {
        for (int i = 0; i < mExerciseLayout.getChildCount(); i++) {
            final View child = mExerciseLayout.getChildAt(i);
            if (child instanceof CheckBox) {
                CheckBox checkbox = (CheckBox) child;
                final OptionModel option = (OptionModel) checkbox.getTag();
                // Detaching the listener keeps setChecked from firing onCheckedChanged, which
                // would re-save the answer while it is only being restored.
                checkbox.setOnCheckedChangeListener(null);
                setUserCheck(option, checkbox);
                checkbox.setOnCheckedChangeListener(this);
            }
        }
    }

    /**
     * Applies the saved selected flag to the box whose text equals an answer entry's option; with
     * no saved entries the box is left as it is. The action button state is recomputed from all
     * saved entries on each call, so it ends enabled only if some saved option is selected.
     */
    private void setUserCheck(OptionModel option, CheckBox checkBox) {
        if (!mCachedAnswer.getOptions().isEmpty()) {
            List<OptionAnswerModel> userAnswers = mCachedAnswer.getOptions();
            boolean atLeastOneSelected = false;
            for (OptionAnswerModel userOption : userAnswers) {
                atLeastOneSelected |= userOption.isSelected();
            }
            getLayout().getActionButton().setEnabled(atLeastOneSelected);
            for (OptionAnswerModel userOption : userAnswers) {
                if (userOption.getOption().equals(option.getOption())) {
                    checkBox.setChecked(userOption.isSelected());
                }
            }
        }
    }

    @Override
    protected int checkAnswer() {
        int correctAnsweredCount = 0;
        int totalCount = 0;
        for (int i = 0; i < mExerciseLayout.getChildCount(); i++) {
            final View child = mExerciseLayout.getChildAt(i);
            if (child instanceof CheckBox) {
                CheckBox checkbox = (CheckBox) child;
                // Locks every box so the answer can't change once it has been checked.
                checkbox.setEnabled(false);
                boolean checked = checkbox.isChecked();
                boolean mustChecked = ((OptionModel) checkbox.getTag()).isCorrect();
                // totalCount counts only options that should be checked; each checked correct box
                // adds one and each checked wrong box subtracts one, while an unchecked correct
                // box adds nothing.
                totalCount += mustChecked ? 1 : 0;
                if (checked && mustChecked) {
                    correctAnsweredCount ++;
                }
                if (checked && !mustChecked) {
                    correctAnsweredCount --;
                }
            }
        }
        // With no correct options there is nothing to earn, and returning here also avoids
        // dividing by zero.
        if (totalCount == 0) { return 0; }
        Log.d(TAG,
                "correctAnsweredCount = " + correctAnsweredCount +
                "; totalCount = " + totalCount +
                "; percentage = " + ((float)(Math.max(correctAnsweredCount, 0)) / totalCount)
        );
        // Negative totals are clamped to zero before the ratio. Example: 3 correct options, the
        // user checks 2 of them and 1 wrong one, so the count is 1, the percentage is 1/3, and a
        // 10-point exercise gives Math.round(3.33) = 3.
        float percentage = ((float) Math.max(correctAnsweredCount, 0)) / totalCount;
        return Math.round(mExercise.getPoints() * percentage);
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
     * Checked correct boxes get the right background, button, colour and padding; checked wrong
     * boxes get the error set; unchecked correct boxes only get the right button and colour,
     * marking what was missed; unchecked wrong boxes stay untouched.
     */
    private void renderAnswer() {
        for (int i = 0; i < mExerciseLayout.getChildCount(); i++) {
            final View child = mExerciseLayout.getChildAt(i);
            if (child instanceof CheckBox) {
                CheckBox checkbox = (CheckBox) child;
                checkbox.setEnabled(false);
                boolean checked = checkbox.isChecked();
                boolean mustChecked = ((OptionModel) checkbox.getTag()).isCorrect();

                if (checked && mustChecked) {
                    checkbox.setBackgroundResource(mRightAnswerBgResId);
                    checkbox.setButtonDrawable(mRightAnswerButtonResId);
                    checkbox.setTextColor(getContext().getResources().getColor(mRightAnswerTextColor));
                    checkbox.setPadding(mLeftPaddings, mTopPaddings, mRightPaddings, mTopPaddings);
                } else if (checked){
                    checkbox.setBackgroundResource(mWrongAnswerBgResId);
                    checkbox.setButtonDrawable(mWrongAnswerButtonResId);
                    checkbox.setTextColor(getContext().getResources().getColor(mWrongAnswerTextColor));
                    checkbox.setPadding(mLeftPaddings, mTopPaddings, mRightPaddings, mTopPaddings);
                } else if (mustChecked) {
                    checkbox.setButtonDrawable(mRightAnswerButtonResId);
                    checkbox.setTextColor(getContext().getResources().getColor(mRightAnswerTextColor));
                }
            }
        }
    }

    @Override
    public void dispose() {
        // Guarded so a second call, or a call before renderExercise, skips the view cleanup.
        if (mExerciseLayout != null) {
            mExerciseLayout.removeAllViews();
            mExerciseLayout = null;
        }
        super.dispose();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Rebuilds the answer from the state of every box rather than only the toggled one, so the
        // saved list holds one entry per option in layout order.
        Log.d(TAG, "onCheckedChanged");
        boolean atLeastOneChecked = false;
        List<OptionAnswerModel> options = new ArrayList<>();
        for (int i = 0; i < mExerciseLayout.getChildCount(); i++) {
            final View child = mExerciseLayout.getChildAt(i);
            if (child instanceof CheckBox) {
                CheckBox checkbox = (CheckBox) child;
                atLeastOneChecked |= checkbox.isChecked();

                OptionModel option = (OptionModel) checkbox.getTag();
                OptionAnswerModel userAnswer = new OptionAnswerModel(option.getOption(),
                        checkbox.isChecked());
                options.add(userAnswer);

                mCachedAnswer.setOptions(options);
                mCachedAnswer.persist(getContext());
            }
        }
        // The action button stays disabled until at least one box is checked.
        getLayout().getActionButton().setEnabled(atLeastOneChecked);
    }

    @Override
    protected void setHeaderDescription(TextView desc) {
        desc.setText(R.string.label_multiple_choice_exercise_desc);
    }
}
