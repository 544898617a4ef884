/*
 * Supplies the list row of item type 1, which shows a weekly exercise count and a greeting in a
 * UserProgressVelocity widget. getLayoutResourceId and createHolder give the row layout and its
 * holder. bindView casts the item to VelocityProgressModel, reads its two values and passes them
 * through the holder to the widget. The model derives both values from the progress data it
 * carries, falling back to 0 and a default greeting from a string resource when that data is
 * absent.
 */
package com.sylavel.newsmart.ui.adapters.profile.progress.delegates;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.data.models.progress.UserProgressModel;
import com.sylavel.newsmart.ui.widgets.UserProgressVelocity;
import com.sylavel.newsmart.utils.adapters.DelegateAdapter;
import com.sylavel.newsmart.utils.adapters.annotations.DelegateAdapterType;

/**
 * itemType 1 matches the value VelocityProgressModel.getType returns, so the two must be changed
 * together.
 */
@DelegateAdapterType(itemType = 1)
public class VelocityProgressDelegate extends DelegateAdapter {
    public VelocityProgressDelegate(@NonNull Resources resources) {
        super(resources);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.list_item_profile_progress_velocity;
    }

    @Override
    protected ViewHolder createHolder(View view) {
        return new VelocityProgressViewHolder(view);
    }

    @Override
    protected void bindView(ViewHolder viewHolder, Object debugModel) {
        VelocityProgressViewHolder holder = (VelocityProgressViewHolder) viewHolder;
        // Assumes the item routed here is a VelocityProgressModel; any other model type throws
        // ClassCastException.
        VelocityProgressModel model = (VelocityProgressModel) debugModel;

        holder.setWeeklyExercisesCount(model.getWeeklyExercisesCount());
        holder.setWeeklyExercisesGreeting(model.getWeeklyExercisesGreeting());
    }

    static class VelocityProgressViewHolder extends BaseProgressViewHolder {
        @InjectView(R.id.profile_progress_velocity)
        @SuppressWarnings("unused")
        UserProgressVelocity mUserVelocity;

        public VelocityProgressViewHolder(@NonNull View itemView) {
            super(itemView);
            // Binds mUserVelocity, which both setters use without a null check.
            ButterKnife.inject(this, itemView);
        }

        public void setWeeklyExercisesCount(int weeklyExercisesCount) {
            mUserVelocity.setWeeklyExercisesCount(weeklyExercisesCount);
        }

        public void setWeeklyExercisesGreeting(String weeklyExercisesGreeting) {
            mUserVelocity.setWeeklyExercisesGreeting(weeklyExercisesGreeting);
        }
    }

    public static class VelocityProgressModel extends ProgressDelegateModel {
        private final String mDefaultGreeting;

        public VelocityProgressModel(Context ctx) {
            // The fallback greeting is resolved once, at construction, from the Context passed in.
            mDefaultGreeting = ctx.getString(R.string.label_profile_velocity_default_greeting);
        }

        public int getWeeklyExercisesCount() {
            UserProgressModel model = getProgressModel();
            // With no progress data attached the count reads as 0 instead of failing, and the
            // greeting getter below falls back to mDefaultGreeting in the same case.
            return model != null ? model.getWeeklyExercisesCount() : 0;
        }

        public String getWeeklyExercisesGreeting() {
            UserProgressModel model = getProgressModel();
            return model != null ? model.getWeeklyExercisesGreeting() : mDefaultGreeting;
        }

        @Override
        public int getType() {
            return 1;
        }
    }
}
