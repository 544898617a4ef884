/*
 * Renders a fill-in-the-blank exercise by splitting the question at each run of three or more
 * underscores and adding a TextView for each piece of text and an EditText for each blank to one
 * LinearLayout. Each EditText gets its blank's zero-based position as both id and tag, and the
 * other methods find fields by that tag to restore, read, color or disable them. While the user
 * types, afterTextChanged gathers every field's text into the cached answer, persists it and
 * enables the action button only when all blanks are filled or the answer is already checked.
 * Checking compares each trimmed text exactly with the expected answer at the same position.
 */
package com.sylavel.newsmart.utils.exercise.renderer.text;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.data.models.answers.exercises.FillInAnswerModel;
import com.sylavel.newsmart.data.models.exercise.impl.FillInExerciseModel;
import com.sylavel.newsmart.ui.widgets.ExerciseLayout;
import com.sylavel.newsmart.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FillInRenderer extends BaseExerciseRenderer<FillInExerciseModel, FillInAnswerModel>
        implements TextWatcher {

    private static final String TAG = Log.getNormalizedTag(FillInRenderer.class);
    /**
     * Holds the TextViews and EditTexts in question order; it is null before renderExercise and
     * after dispose.
     */
    private LinearLayout mExerciseLayout;
    /**
     * The right-answer look is set by whichever init*Colors method runs; the wrong-answer look is
     * the same for every exercise kind.
     */
    private int mRightAnswerBgResId;
    private int mWrongAnswerBgResId = R.drawable.bg_exercise_error;
    private int mRightAnswerTextColor;
    private int mWrongAnswerTextColor = R.color.red_error;
    /**
     * Instance initializers run after the superclass constructor returns, so getContext() must
     * already work by then.
     */
    private final int mRightPaddings = getContext().getResources()
            .getDimensionPixelSize(R.dimen.margin_half);
    private final int mLeftPaddings = getContext().getResources()
            .getDimensionPixelSize(R.dimen.margin_half);
    private final int mTopPaddings = getContext().getResources()
            .getDimensionPixelSize(R.dimen.compound_button_top_padding);

    public FillInRenderer(Context context,
                          FillInExerciseModel exercise,
                          ExerciseLayout layout,
                          OnRendererCallbacks listener) {

        super(context, exercise, layout, listener);
    }

    @Override
    protected FillInAnswerModel createAnswer(Cursor c) {
        return new FillInAnswerModel(c);
    }

    @Override
    protected FillInAnswerModel createAnswer(long exerciseId) {
        return new FillInAnswerModel(exerciseId);
    }

    @Override
    protected void initCompExerciseColors() {
        mRightAnswerBgResId = R.drawable.bg_exercise_sentence_comp_check;
        mRightAnswerTextColor = R.color.default_blue;
    }

    @Override
    protected void initVocabExerciseColors() {
        mRightAnswerBgResId = R.drawable.bg_exercise_vocab_check;
        mRightAnswerTextColor = R.color.default_yellow;
    }

    @Override
    protected void initGrammarExerciseColors() {
        mRightAnswerBgResId = R.drawable.bg_exercise_grammar_check;
        mRightAnswerTextColor = R.color.default_green;
    }

    @Override
    public boolean hasUserAnswer() {
        // After any typing the list holds one entry per field, including empty strings, so it is
        // non-empty even if every field is blank.
        return !mCachedAnswer.getAnswers().isEmpty();
    }

    @Override
    public boolean isCachedAnswerRight() {
        // we should use loop due to some of edit text fields may be empty
        for (int i = 0; i < mExercise.getAnswers().size(); i++) {
            if (!mCachedAnswer.getAnswers().get(i)
                    .equals(mExercise.getAnswers().get(i))) {

                return false;
            }
        }

        return true;
    }

    @Override
    protected void renderExercise(FrameLayout exerciseFrameLayout) {
        //TODO create custom view to manage exercises
        String question = mExercise.getQuestion();

        Pattern pattern = Pattern.compile("_{3,}");
        // A leading blank makes split return an empty first part, and trailing empty parts are
        // dropped, so the number of parts and the number of blanks can differ.
        String[] questionParts = question.split(pattern.pattern());
        int numberOfEdits = 0;
        int edit_end = -1;

        // The first match's start shows whether the question opens with a blank, and the loop
        // counts the rest. For "___ is ___ today" the blanks are 2, edit_end is 0 and the parts
        // are "", " is ", " today".
        Matcher matcher = pattern.matcher(question);
        if (matcher.find()) {
            edit_end = matcher.start();
            numberOfEdits++;
        }

        while (matcher.find()){
            if (matcher.start() != -1) {
                numberOfEdits++;
            }
        }

        Context context = getContext();

        View rootView = LayoutInflater.from(context)
                .inflate(R.layout.layout_fill_in_exercise, exerciseFrameLayout, false);

        mExerciseLayout = (LinearLayout) rootView.findViewById(R.id.ll_exercise_to_place_content);

        int editIndex = 0;
        // A leading blank gets its field before any text, and the text loop then starts at 1 to
        // skip the empty first part.
        if (edit_end == 0) {
            EditText editFieldToAddToTheBegin = new EditText(context);
            editFieldToAddToTheBegin.setId(editIndex);
            editFieldToAddToTheBegin.setTag(editIndex);
            if (mCachedAnswer.getAnswers().isEmpty()) {
                editFieldToAddToTheBegin.addTextChangedListener(this);
            }
            editFieldToAddToTheBegin.setInputType(InputType.TYPE_CLASS_TEXT);
            mExerciseLayout.addView(editFieldToAddToTheBegin);

            editIndex++;
        }

        // check if user has checked answers
        boolean hasNoAnswers = mCachedAnswer.getAnswers().isEmpty();

        for (int i = edit_end == 0 ? 1 : 0; i < questionParts.length; i++) {
            TextView tvToPlace = new TextView(context);
            tvToPlace.setText(questionParts[i]);
            mExerciseLayout.addView(tvToPlace);

            // Each text part is followed by a field until the blanks run out. In the example, " is
            // " gets field 1 and " today" gets none, since editIndex reaches 2.
            if (editIndex < numberOfEdits) {
                EditText newEt = new EditText(context);
                newEt.setId(editIndex);
                newEt.setTag(editIndex);

                newEt.setInputType(InputType.TYPE_CLASS_TEXT);

                // With saved answers the watcher is attached in renderCachedAnswer after setText,
                // so restoring text does not fire afterTextChanged once per field.
                if (hasNoAnswers) {
                    newEt.addTextChangedListener(this);
                }

                mExerciseLayout.addView(newEt);

                editIndex++;
            }
        }

        exerciseFrameLayout.addView(rootView);
        Log.d(TAG, "question = " + question);
    }

    @Override
    protected void renderCachedAnswer() {
        if (!mCachedAnswer.getAnswers().isEmpty()) {
            int i = 0;

            for (String answer : mCachedAnswer.getAnswers()) {
                // The index of each saved answer is the tag of the field it belongs to.
                View et = mExerciseLayout.findViewWithTag(i);

                // we should use loop due to some of edit text fields may be empty
                if (et != null && et instanceof EditText) {
                    ((EditText) et).setText(answer);
                    ((EditText) et).addTextChangedListener(this);
                }

                i++;
            }

            // One manual call after restoring sets the action button state and persists the
            // restored answers; the Editable argument is never read.
            afterTextChanged(null);
        }
    }

    @Override
    protected void setHeaderDescription(TextView desc) {
        desc.setText(R.string.label_fill_in_exercise_desc);
    }

    @Override
    protected void renderSucceedExercise() {
        renderCheckedExercise();
    }

    @Override
    protected void renderFailedExercise() {
        renderCheckedExercise();
    }

    private void renderCheckedExercise() {
        // Only indexes below the number of expected answers are checked, so extra fields keep
        // their normal look.
        for (int i = 0; i < mExercise.getAnswers().size(); i++) {
            View et = mExerciseLayout.findViewWithTag(i);

            // we should use loop due to some of edit text fields may be empty
            if (et != null && et instanceof EditText) {
                EditText editText = (EditText) et;
                String answer = editText.getText().toString().trim();

                if (!answer.equals(mExercise.getAnswers().get(i))) {
                    editText.setBackgroundResource(mWrongAnswerBgResId);
                    editText.setTextColor(
                            getContext().getResources().getColor(mWrongAnswerTextColor));

                    // Padding is set again after setBackgroundResource because a background
                    // drawable can replace the view's padding.
                    editText.setPadding(mLeftPaddings, mTopPaddings,
                            mRightPaddings, mTopPaddings);
                } else {
                    editText.setBackgroundResource(mRightAnswerBgResId);
                    editText.setTextColor(
                            getContext().getResources().getColor(mRightAnswerTextColor));

                    editText.setPadding(mLeftPaddings, mTopPaddings,
                            mRightPaddings, mTopPaddings);
                }

                // make answer check-mode
                editText.setEnabled(false);
            }
        }
    }

    @Override
    protected int checkAnswer() {
        int score = 0;
        // For example, with 10 points and 2 of 3 blanks right, the score is round(10 × 0.667) = 7;
        // with no expected answers the score stays 0.
        int totalCount = mExercise.getAnswers().size();
        int correctAnsweredCount = 0;

        for (int i = 0; i < mExercise.getAnswers().size(); i++) {
            View et = mExerciseLayout.findViewWithTag(i);

            // we should use loop due to some of edit text fields may be empty
            if (et != null && et instanceof EditText) {
                EditText editText = (EditText) et;
                String answer = editText.getText().toString().trim();
                correctAnsweredCount += answer.equals(mExercise.getAnswers().get(i)) ? 1 : 0;

                // make answer check-mode
                editText.setEnabled(false);
            }
        }

        if (totalCount != 0) {
            score = Math.round(mExercise.getPoints() * ((float)correctAnsweredCount / totalCount));
        }

        return score;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(@NonNull CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean isAllFilled = true;
        // The child count includes TextViews, so it is always at least the number of fields;
        // indexes with no tagged view are skipped.
        List<String> answers = new ArrayList<>(mExerciseLayout.getChildCount());

        for (int i = 0; i < mExerciseLayout.getChildCount(); i++) {
            View v = mExerciseLayout.findViewWithTag(i);

            if (v != null && v instanceof EditText) {
                EditText editText = (EditText) v;
                String text = editText.getText().toString().trim();

                // The index matches the list size here because the tags run from 0 without gaps,
                // so each answer lands at its field's position.
                answers.add(i, text);

                if (TextUtils.isEmpty(text)) {
                    isAllFilled = false;
                }
            }
        }

        Log.e(TAG, "isAllFilled = " + isAllFilled);

        // if user checked non empty answers, we should make layout enabled, to be able cancel checked answer
        if (!isAllFilled && !mCachedAnswer.isChecked()) {
            getLayout().getActionButton().setEnabled(false);
        } else {
            getLayout().getActionButton().setEnabled(true);
        }

        // The whole list is replaced and saved on every text change, empty fields included.
        mCachedAnswer.setAnswers(answers);
        mCachedAnswer.persist(getContext());
    }

    @Override
    public void dispose() {
        // A second call, or a call before rendering, skips the view cleanup and only calls the
        // superclass.
        if (mExerciseLayout != null) {
            mExerciseLayout.removeAllViews();
            mExerciseLayout = null;
        }

        super.dispose();
    }
}
