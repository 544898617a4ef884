/*
 * Supplies the list row of item type 0, which shows this week's vocabulary, grammar and
 * comprehension points in a UserProgressWeekPoints widget. bindView casts the item to
 * WeekPointsProgressModel and passes its three point values, in that order, through the holder to
 * the widget. Each model getter reads the matching weekly figure from the progress data it carries
 * and yields 0 when that data is absent.
 */
package com.sylavel.newsmart.ui.adapters.profile.progress.delegates;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.data.models.progress.UserProgressModel;
import com.sylavel.newsmart.ui.widgets.UserProgressWeekPoints;
import com.sylavel.newsmart.utils.adapters.DelegateAdapter;
import com.sylavel.newsmart.utils.adapters.annotations.DelegateAdapterType;

/**
 * itemType 0 matches WeekPointsProgressModel.getType, so the two must be changed together.
 */
@DelegateAdapterType(itemType = 0)
public class WeekPointsProgressDelegate extends DelegateAdapter {
    public WeekPointsProgressDelegate(@NonNull Resources resources) {
        super(resources);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.list_item_profile_progress_week_points;
    }

    @Override
    protected ViewHolder createHolder(View view) {
        return new WeekPointsViewHolder(view);
    }

    @Override
    protected void bindView(ViewHolder viewHolder, Object debugModel) {
        WeekPointsViewHolder holder = (WeekPointsViewHolder) viewHolder;
        // Assumes the item routed here is a WeekPointsProgressModel; any other type throws
        // ClassCastException.
        WeekPointsProgressModel model = (WeekPointsProgressModel) debugModel;
        // Argument order matters: vocabulary, grammar, then comprehension, matching the setPoints
        // parameters.
        holder.setPoints(model.getVocabPoints(), model.getGrammarPoints(), model.getCompPoints());
    }

    static class WeekPointsViewHolder extends BaseProgressViewHolder {
        @InjectView(R.id.profile_progress_week_points)
        @SuppressWarnings("unused")
        UserProgressWeekPoints mUserPoints;

        public WeekPointsViewHolder(@NonNull View itemView) {
            super(itemView);
            // Binds mUserPoints, which setPoints uses without a null check.
            ButterKnife.inject(this, itemView);
        }

        public void setPoints(int vocabPoints, int grammarPoints, int compPoints) {
            mUserPoints.setPoints(vocabPoints, grammarPoints, compPoints);
        }
    }

    public static class WeekPointsProgressModel extends ProgressDelegateModel {
        public int getVocabPoints() {
            UserProgressModel model = getProgressModel();
            return model != null ? model.getVocabularyWeeklyPoints() : 0;
        }

        public int getGrammarPoints() {
            UserProgressModel model = getProgressModel();
            return model != null ? model.getGrammarWeeklyPoints() : 0;
        }

        public int getCompPoints() {
            UserProgressModel model = getProgressModel();
            // Comprehension points are taken from the progress model's reading weekly points.
            return model != null ? model.getReadingWeeklyPoints() : 0;
        }

        @Override
        public int getType() {
            return 0;
        }
    }
}
