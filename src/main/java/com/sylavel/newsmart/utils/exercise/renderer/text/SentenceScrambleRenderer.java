/*
 * Lets the learner put an exercise's sentences back in order by dragging them in a sortable list,
 * and scores the result. renderExercise shows a shuffled copy of the correct sentences and saves
 * that shuffle if no answer is stored yet. renderCachedAnswer then swaps in any stored order; it
 * uses mListView, so renderExercise must run first. The drop listener reorders the mSentences
 * list, which SentencesAdapter displays, and saves it as the cached answer. After grading, each
 * row is coloured right or wrong, and wrong rows show where their sentence belongs.
 */
package com.sylavel.newsmart.utils.exercise.renderer.text;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.data.models.answers.exercises.SentenceScrambleAnswerModel;
import com.sylavel.newsmart.data.models.exercise.impl.SentenceScrambleExerciseModel;
import com.sylavel.newsmart.ui.widgets.ExerciseLayout;
import com.sylavel.newsmart.ui.widgets.dslv.DragSortListView;
import com.sylavel.newsmart.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class SentenceScrambleRenderer extends BaseExerciseRenderer<SentenceScrambleExerciseModel, SentenceScrambleAnswerModel> {

    private String TAG = Log.getNormalizedTag(SentenceScrambleRenderer.class);

    private DragSortListView mListView;
    private List<String> mSentences;
    private ArrayAdapter<String> mAdapter;
    /**
     * Arrow image, check background and text colour for correct rows depend on the exercise
     * category and are set by one of the init*ExerciseColors methods; the wrong-answer fields
     * below are the same for every category.
     */
    private Drawable mBtnArrow;
    private int mRightAnswerBgResId;
    private int mRightAnswerTextColor;

    /**
     * from and to are list positions; removing first and then inserting at to leaves the item at
     * index to, e.g. [A,B,C,D] with drop(0,2) becomes [B,C,A,D]. mSentences is the list the
     * adapter holds, so editing it and then calling notifyDataSetChanged redraws the rows. Every
     * real move is saved straight away.
     */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            if (from != to) {
                String item = mSentences.get(from);
                mSentences.remove(from);
                mSentences.add(to, item);
                mAdapter.notifyDataSetChanged();
                mCachedAnswer.setSentences(mSentences);
                mCachedAnswer.persist(getContext());
            }
        }
    };
    private int mWrongAnswerBgResId = R.drawable.bg_exercise_sentence_error_number;
    private int mWrongAnswerTextColor = R.color.red_error;

    public SentenceScrambleRenderer(Context context, SentenceScrambleExerciseModel exercise, ExerciseLayout layout, OnRendererCallbacks listener) {
        super(context, exercise, layout, listener);
    }

    @Override
    protected SentenceScrambleAnswerModel createAnswer(Cursor cursor) {
        return new SentenceScrambleAnswerModel(cursor);
    }

    @Override
    protected SentenceScrambleAnswerModel createAnswer(long exerciseId) {
        return new SentenceScrambleAnswerModel(exerciseId);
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
        // renderExercise also saves the first shuffle, so this can be true before the learner
        // drags anything.
        return !mCachedAnswer.getSentences().isEmpty();
    }

    @Override
    public boolean isCachedAnswerRight() {
        // List.equals compares items pairwise in order, so only the exact original order counts as
        // right.
        return mExercise.getSentences().equals(mCachedAnswer.getSentences());
    }

    @Override
    protected void renderCachedAnswer() {
        if (!mCachedAnswer.getSentences().isEmpty()) {
            // A copy of the stored order and a new adapter replace the shuffled ones; onDrop reads
            // the fields, so later drags act on this list.
            mSentences = new ArrayList<>(mCachedAnswer.getSentences());
            mAdapter = new SentencesAdapter(getContext(), mSentences);
            mListView.setAdapter(mAdapter);
        }
    }

    @Override
    protected void renderExercise(FrameLayout exerciseFrameLayout) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The footer is added before setAdapter because older ListView versions reject footers
        // added after an adapter is set; it starts hidden.
        mListView = (DragSortListView) inflater.inflate(R.layout.layout_sentence_scramble, exerciseFrameLayout, false);
        TextView descFooterView = (TextView) inflater.inflate(R.layout.layout_exercise_desc, mListView, false);
        descFooterView.setVisibility(View.GONE);

        mListView.addFooterView(descFooterView);

        mListView.setDropListener(onDrop);
        mSentences = new ArrayList<>(mExercise.getSentences());

        // The shuffle works on a copy, so the exercise's own list keeps the correct order used for
        // grading.
        Collections.shuffle(mSentences, new Random());
        mAdapter = new SentencesAdapter(getContext(), mSentences);
        mListView.setAdapter(mAdapter);
        exerciseFrameLayout.addView(mListView);
        // Any order counts as an answer, so the action button is enabled at once rather than after
        // a first drag.
        getLayout().getActionButton().setEnabled(true);

        // Save shuffled sentences to db
        if (mCachedAnswer.getSentences().isEmpty()) {
            mCachedAnswer.setSentences(mSentences);
            mCachedAnswer.persist(getContext());
        }
    }

    @Override
    protected void setHeaderDescription(TextView desc) {
        desc.setText(R.string.label_sentence_scramble_exercise_desc);
    }

    @Override
    protected void renderSucceedExercise() {
        // Redrawing reruns bindView for the visible rows, which picks the checked styling once
        // isChecked() reports true.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void renderFailedExercise() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected int checkAnswer() {
        boolean correctAnswer = true;
        // Compares position by position with &=, so every row is checked. mSentences must be no
        // longer than the exercise's list, or get(i) throws.
        for (int i = 0; i < mSentences.size(); i++) {
            String sentence = mSentences.get(i);
            String correctSentence = mExercise.getSentences().get(i);
            correctAnswer &= correctSentence.equals(sentence);
        }

        // Dragging is turned off so the graded order cannot change afterwards.
        mListView.setDragEnabled(false);

        // Scoring is all or nothing: full points only if every position matches, else 0.
        return correctAnswer ? mExercise.getPoints() : 0;
    }

    @Override
    public void dispose() {
        mBtnArrow = null;
        if (mListView != null) {
            mListView.setAdapter(null);
            mListView = null;
        }
        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter = null;
        }
        if (mSentences != null) {
            mSentences.clear();
            mSentences = null;
        }
        onDrop = null;
        super.dispose();
    }



    /**
     * Holds a row's child views in the row's tag, so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        View layout;
        TextView text;
        ImageView arrow;
        TextView index;
        View background;

        ViewHolder(View v) {
            layout = v;
            text = (TextView) v.findViewById(R.id.tv_exercise_text_view);
            arrow = (ImageView)v.findViewById(R.id.iv_draggable_arrow);
            index = (TextView)v.findViewById(R.id.tv_wrong_answer_index);
            background = v.findViewById(R.id.v_exercise_background);
        }
    }

    private class SentencesAdapter extends ArrayAdapter<String> {

        private final LayoutInflater mInflater;
        public SentencesAdapter(Context context, List<String> objects) {
            super(context, R.layout.layout_exercise_text_view, objects);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Log.d(TAG, "get View " + position + " " + getItem(position));
            // A recycled convertView already carries its ViewHolder tag; only new rows are
            // inflated and tagged.
            View v = convertView;
            if (v == null) {
                v = mInflater.inflate(R.layout.layout_exercise_text_view, parent, false);
                ViewHolder holder = new ViewHolder(v);
                v.setTag(holder);
            }

            bindView(position, v);

            return v;
        }

        private void bindView(int position, View v) {
            ViewHolder holder = (ViewHolder) v.getTag();
            if (isChecked()) {
                String sentence = mSentences.get(position);
                String correctSentence = mExercise.getSentences().get(position);
                if (sentence.equals(correctSentence)) {
                    holder.arrow.setImageDrawable(mBtnArrow);
                    // INVISIBLE, not GONE, keeps the arrow's space so text does not shift after
                    // grading.
                    holder.arrow.setVisibility(View.INVISIBLE);
                    holder.text.setText(getItem(position));
                    holder.text.setTextColor(getContext().getResources().getColor(mRightAnswerTextColor));
                    holder.index.setText(null);
                    holder.background.setBackgroundResource(mRightAnswerBgResId);
                } else {
                    holder.arrow.setImageDrawable(mBtnArrow);
                    holder.arrow.setVisibility(View.INVISIBLE);
                    holder.text.setText(getItem(position));
                    holder.text.setTextColor(getContext().getResources().getColor(mWrongAnswerTextColor));
                    // Shows the sentence's correct 1-based position: with correct order [A,B,C]
                    // and rows [B,A,C], row 0 holds B, indexOf gives 1, so it shows 2. indexOf
                    // returns the first match, so repeated sentences all show the first one's
                    // position.
                    int indexToShow = mExercise.getSentences().indexOf(sentence) + 1;
                    holder.index.setText(String.valueOf(indexToShow));
                    holder.background.setBackgroundResource(mWrongAnswerBgResId);
                }
            } else {
                holder.arrow.setImageDrawable(mBtnArrow);
                holder.text.setText(getItem(position));
                // Before grading, the index text is cleared.
                holder.index.setText(null);
            }
        }
    }
}
