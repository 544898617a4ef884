/*
 * Draws the exercise accuracy row of the profile progress list as three percentage widgets.
 * bindView pulls the vocab, grammar and comp values from an ExerciseAccuracyProgressModel, which
 * reads them from its UserProgressModel. Each value goes into the matching ExercisesAccuracy view
 * on the holder. Until a progress model is set, every value falls back to 0.
 */
package com.sylavel.newsmart.ui.adapters.profile.progress.delegates;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.data.models.progress.UserProgressModel;
import com.sylavel.newsmart.ui.adapters.profile.progress.UserProgressAdapter;
import com.sylavel.newsmart.ui.widgets.ExercisesAccuracy;
import com.sylavel.newsmart.utils.adapters.DelegateAdapter;
import com.sylavel.newsmart.utils.adapters.annotations.DelegateAdapterType;

@DelegateAdapterType(itemType = UserProgressAdapter.TYPE_EXERCISE_ACCURACY)
public class ExerciseAccuracyProgressDelegate extends DelegateAdapter {

    public ExerciseAccuracyProgressDelegate(@NonNull Resources resources) {
        super(resources);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.list_item_exercises_accuracy;
    }

    @Override
    protected ViewHolder createHolder(View convertView) {
        return new ExerciseAccuracyViewHolder(convertView);
    }

    @Override
    protected void bindView(ViewHolder viewHolder, Object dataModel) {
        final ExerciseAccuracyViewHolder holder = (ExerciseAccuracyViewHolder) viewHolder;
        final ExerciseAccuracyProgressModel model = (ExerciseAccuracyProgressModel) dataModel;

        // The three setters are independent, so their order does not matter; every bind overwrites
        // all three, so nothing from a recycled row remains.
        holder.setVocabPercents(model.getVocabAccuracy());
        holder.setGrammarPercents(model.getGrammarAccuracy());
        holder.setCompPercents(model.getCompAccuracy());
    }

    static class ExerciseAccuracyViewHolder extends BaseProgressViewHolder {

        @InjectView(R.id.profile_progress_velocity_vocab)
        ExercisesAccuracy mVocabView;

        @InjectView(R.id.profile_progress_velocity_grammar)
        ExercisesAccuracy mGrammarView;

        @InjectView(R.id.profile_progress_velocity_comp)
        ExercisesAccuracy mCompView;

        public ExerciseAccuracyViewHolder(@NonNull View root) {
            // super(root) injects and styles the title. Injecting again with this type binds the
            // three accuracy views, which are null until this line.
            super(root);
            ButterKnife.inject(this, root);
        }

        public void setVocabPercents(int percents) {
            mVocabView.setPercents(percents);
        }

        public void setGrammarPercents(int percents) {
            mGrammarView.setPercents(percents);
        }

        public void setCompPercents(int percents) {
            mCompView.setPercents(percents);
        }

    }

    /**
     * Holds no state of its own. Each getter reads the progress model at call time, so setting a
     * new model changes what the next bind shows.
     */
    public static class ExerciseAccuracyProgressModel extends ProgressDelegateModel {
        @Override
        public int getType() {
            return UserProgressAdapter.TYPE_EXERCISE_ACCURACY;
        }

        public int getVocabAccuracy() {
            final UserProgressModel progressModel = getProgressModel();
            // Example: with no progress model set, all three getters return 0, so each widget gets
            // setPercents(0).
            return progressModel != null ? progressModel.getVocabularyAccuracy() : 0;
        }

        public int getGrammarAccuracy() {
            final UserProgressModel progressModel = getProgressModel();
            return progressModel != null ? progressModel.getGrammarAccuracy() : 0;
        }

        public int getCompAccuracy() {
            final UserProgressModel progressModel = getProgressModel();
            // The comp value is read from getReadingAccuracy of the progress model.
            return progressModel != null ? progressModel.getReadingAccuracy() : 0;
        }
    }
}
