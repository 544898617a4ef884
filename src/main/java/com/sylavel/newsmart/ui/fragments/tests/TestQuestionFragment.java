/*
 * Shows one multiple-choice test question as a radio group and keeps the user's choice in a stored
 * answer record. onCreate restores the question from the arguments or the saved state, then loads
 * or creates its answer through the content resolver. onCreateView builds one radio button per
 * option and pre-checks the ones the stored answer marks selected. Each selection change rebuilds
 * and persists the answer's option list and notifies the host activity, which must implement
 * OnAnswerCheckedListener. checkAnswerByUser grades the selection, styles and disables each
 * button, and persists the result, while subclasses supply the answer URI and build the answer
 * objects.
 */
package com.sylavel.newsmart.ui.fragments.tests;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.data.models.answers.util.OptionAnswerModel;
import com.sylavel.newsmart.data.models.exercise.misc.OptionModel;
import com.sylavel.newsmart.data.models.tests.TestModel;
import com.sylavel.newsmart.data.models.tests.answers.TestAnswer;
import com.sylavel.newsmart.ui.fragments.BaseFragment;
import com.sylavel.newsmart.utils.FontUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must make getAnswerUriFor and both createAnswer methods agree on how answers are
 * stored for a question id.
 */
public abstract class TestQuestionFragment<Question extends TestModel,
        Answer extends TestAnswer> extends BaseFragment
        implements RadioGroup.OnCheckedChangeListener {

    /**
     * The same key carries the Parcelable question in the fragment arguments and through
     * onSaveInstanceState.
     */
    protected static final String EXTRA_TEST_QUESTION = "extra_test_question_id";

    private OnAnswerCheckedListener mAnswerCheckedListener;

    private Question mQuestion;

    /**
     * Loaded or created in onCreate and non-null from then on; every later method reads or
     * persists it without a null check.
     */
    private Answer mCachedAnswer;

    private int mRightAnswerButtonResId;

    private int mRightAnswerBgResId;

    /**
     * Pixel paddings that checkAnswer applies after setting a background; mTopPaddings serves as
     * both the top and the bottom padding.
     */
    private int mLeftPaddings;

    private int mTopPaddings;

    private int mRightPaddings;


    @InjectView(R.id.iv_test_question_image)
    ImageView mQuestionImageView;

    @InjectView(R.id.tv_test_question_text)
    TextView mQuestionTextView;

    @InjectView(R.id.tv_test_question_sentence)
    TextView mQuestionSentenceView;

    @InjectView(R.id.rg_container)
    RadioGroup mRadioGroup;

    /**
     * Holds a colour resource id, not a colour value; checkAnswer resolves it through
     * getResources().getColor.
     */
    private int mRightAnswerTextColor;

    /**
     * Callback, which should be implemented by all activities,
     * which interested in answer checking events
     */
    public interface OnAnswerCheckedListener {
        /**
         * Called when an answer is checked.
         *
         * @param question fragment question
         * @param checked  answer is checked
         */
        void answerChecked(TestModel question, boolean checked);

        /**
         * Called from checkAnswer with whether every option's checked state matches its correct
         * flag.
         */
        void questionAnswered(TestModel question, boolean rightAnswer);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Failing at attach lets the later callbacks rely on the activity being a listener.
        if (!(activity instanceof OnAnswerCheckedListener)) {
            throw new ClassCastException(
                    "Activity must implement OnAnswerCheckedListener interface");
        }
        mAnswerCheckedListener = (OnAnswerCheckedListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation the question comes from the arguments set by a factory such as
        // newInstance; after recreation it comes from the saved state.
        if (savedInstanceState == null) {
            mQuestion = getArguments().getParcelable(EXTRA_TEST_QUESTION);
        } else {
            mQuestion = savedInstanceState.getParcelable(EXTRA_TEST_QUESTION);

        }
        // initAnswer reads mQuestion's id, so the question must be restored before it runs.
        initAnswer();
        initColorsAndPaddings();
    }

    private void initAnswer() {
        Uri answerUri = getAnswerUriFor(mQuestion.getId());
        Cursor cursor = getActivity().getContentResolver()
                .query(answerUri, null, null, null, null);
        // An existing row for this question becomes the cached answer; otherwise a fresh answer is
        // created and persisted at once.
        if (cursor.moveToFirst()) {
            mCachedAnswer = createAnswer(cursor);
        } else {
            mCachedAnswer = createAnswer(mQuestion.getId());
            mCachedAnswer.persist(getActivity());
        }
        cursor.close();
    }

    protected abstract Uri getAnswerUriFor(String questionId);

    private void initColorsAndPaddings() {
        mRightAnswerButtonResId = R.drawable.button_radio_grammar;
        mRightAnswerBgResId = R.drawable.bg_exercise_grammar_check;
        mRightAnswerTextColor = R.color.default_green;
        mRightPaddings = getActivity().getResources().getDimensionPixelSize(R.dimen.margin_half);
        mLeftPaddings = getActivity().getResources()
                .getDimensionPixelSize(R.dimen.compound_button_left_padding);
        mTopPaddings = getActivity().getResources()
                .getDimensionPixelSize(R.dimen.compound_button_top_padding);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_test_question, container, false);
        ButterKnife.inject(this, v);

        ImageLoader.getInstance().displayImage(mQuestion.getImageUrl(), mQuestionImageView);
        mQuestionTextView.setText(mQuestion.getQuestion());

        // The sentence view is hidden when the text is null or empty, and the text is set, parsed
        // as HTML, only when it is non-empty.
        mQuestionSentenceView.setVisibility(TextUtils.isEmpty(mQuestion.getSentenceInQuestion()) ?
                View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(mQuestion.getSentenceInQuestion())) {
            mQuestionSentenceView.setText(Html.fromHtml(mQuestion.getSentenceInQuestion()));

        }
        FontUtils.setMediumTypeface(mQuestionSentenceView);
        // i becomes each button's view id, so the ids run 0, 1, 2 in option order.
        int i = 0;
        List<OptionModel> options = mQuestion.getOptions();
        for (OptionModel option : options) {
            RadioButton radioButton = new RadioButton(getActivity());
            // The tag keeps the OptionModel so that onCheckedChanged and checkAnswer can read the
            // option text and its correct flag back from the button.
            radioButton.setTag(option);
            radioButton.setId(i);
            radioButton.setText(option.getOption());

            // An option is pre-checked when a stored option has equal text and is marked selected.
            for (OptionAnswerModel userOption : mCachedAnswer.getOptions()) {
                if (userOption.getOption().equals(option.getOption()) && userOption.isSelected()) {
                    radioButton.setChecked(true);
                }
            }
            mRadioGroup.addView(radioButton, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            i++;
        }
        // Registered only after the loop, so restoring the stored selection does not fire
        // onCheckedChanged and persist again.
        mRadioGroup.setOnCheckedChangeListener(this);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A graded answer is graded again on each view creation, which restores its colours and
        // disabled buttons and also calls questionAnswered again.
        if (mCachedAnswer.isChecked()) {
            checkAnswer();
        }
    }

    /**
     * Called when checked radio button has changed. When the
     * selection is cleared, checkedId is -1.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Rebuilds the option list from every button rather than from checkedId alone. For
        // example, options A, B and C with B checked give [(A,false),(B,true),(C,false)].
        boolean atLeastOneChecked = false;
        List<OptionAnswerModel> options = new ArrayList<>();
        for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
            View child = mRadioGroup.getChildAt(i);
            if (child instanceof RadioButton) {
                RadioButton checkbox = (RadioButton) child;
                atLeastOneChecked |= checkbox.isChecked();
                OptionModel option = (OptionModel) checkbox.getTag();
                OptionAnswerModel userAnswer
                        = new OptionAnswerModel(option.getOption(), checkbox.isChecked());
                options.add(userAnswer);
                // Runs once per button while the list grows, so the last pass stores the full
                // list.
                mCachedAnswer.setOptions(options);
                mCachedAnswer.persist(getActivity());
            }
        }

        // Only a selection leads to answerChecked, always passed true; clearing the group notifies
        // nothing.
        if (atLeastOneChecked && mAnswerCheckedListener != null) {
            mAnswerCheckedListener.answerChecked(mQuestion, true);
        }
    }


    /**
     * Tests whether any option list has been stored, not whether a stored option is selected.
     */
    public boolean isAtLeastOneAnswerChecked() {
        return !mCachedAnswer.getOptions().isEmpty();
    }

    /**
     * Grades and styles first, then stores checked and correct, so that onViewCreated grades the
     * answer again on the next view creation.
     */
    public void checkAnswerByUser() {
        boolean rightAnswer = checkAnswer();
        mCachedAnswer.setChecked(true);
        mCachedAnswer.setCorrect(rightAnswer);
        mCachedAnswer.persist(getActivity());
    }

    private boolean checkAnswer() {
        // Starts true and is ANDed for each button with whether its checked state equals its
        // correct flag. With correct flags [false,true], checking the second gives true and
        // checking the first gives false.
        boolean isRightAnswer = true;

        for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
            View child = mRadioGroup.getChildAt(i);
            //disable radio group
            if (child instanceof RadioButton) {
                RadioButton radioButton = (RadioButton) child;
                // Disabling each button locks the group after grading.
                radioButton.setEnabled(false);
                boolean checked = radioButton.isChecked();
                boolean mustChecked = ((OptionModel) radioButton.getTag()).isCorrect();
                isRightAnswer &= checked == mustChecked;
                // A correct choice turns green with a background, a wrong choice turns red with
                // the error background, and a correct option left unchecked gets only the green
                // button and text.
                if (checked && mustChecked) {
                    radioButton.setBackgroundResource(mRightAnswerBgResId);
                    radioButton.setButtonDrawable(mRightAnswerButtonResId);
                    radioButton.setTextColor(getActivity()
                            .getResources().getColor(mRightAnswerTextColor));
                    // The padding is set again after setBackgroundResource, because a background
                    // drawable can replace the view's padding.
                    radioButton.setPadding(mLeftPaddings, mTopPaddings,
                            mRightPaddings, mTopPaddings);
                    radioButton.setChecked(true);
                } else if (checked) {
                    radioButton.setBackgroundResource(R.drawable.bg_exercise_error);
                    radioButton.setButtonDrawable(R.drawable.button_radio_wrong_on);
                    radioButton.setTextColor(getActivity()
                            .getResources().getColor(R.color.red_error));
                    radioButton.setPadding(mLeftPaddings, mTopPaddings,
                            mRightPaddings, mTopPaddings);
                    radioButton.setChecked(true);
                } else if (mustChecked) {
                    radioButton.setButtonDrawable(mRightAnswerButtonResId);
                    radioButton.setTextColor(getActivity()
                            .getResources().getColor(mRightAnswerTextColor));
                }
            }
        }

        if (mAnswerCheckedListener != null) {
            mAnswerCheckedListener.questionAnswered(mQuestion, isRightAnswer);
        }
        return isRightAnswer;

    }

    /**
     * Builds an answer from the cursor's current row, which initAnswer has moved to the first row.
     */
    protected abstract Answer createAnswer(Cursor cursor);

    /**
     * Builds a new answer for a question id that has nothing stored yet; initAnswer persists it
     * immediately.
     */
    protected abstract Answer createAnswer(String id);

    public TestModel getFragmentQuestion() {
        return mQuestion;
    }

    /**
     * Reflects the checked flag that checkAnswerByUser sets and persists.
     */
    public boolean isQuestionAnswered() {
        return mCachedAnswer.isChecked();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the question is saved, because onCreate reloads the answer through the content
        // resolver.
        outState.putParcelable(EXTRA_TEST_QUESTION, mQuestion);
    }
}
