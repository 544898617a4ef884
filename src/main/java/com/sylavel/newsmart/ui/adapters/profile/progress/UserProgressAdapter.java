/*
 * Adapter for the profile progress list, with row kinds for week points, velocity, exercise
 * accuracy and badges, each drawn by a delegate named in @DelegateAdapters. No row is enabled, and
 * item ids are declared stable.
 */
package com.sylavel.newsmart.ui.adapters.profile.progress;

import android.content.Context;

import com.sylavel.newsmart.ui.adapters.profile.progress.delegates.BadgesProgressDelegate;
import com.sylavel.newsmart.ui.adapters.profile.progress.delegates.ExerciseAccuracyProgressDelegate;
import com.sylavel.newsmart.ui.adapters.profile.progress.delegates.VelocityProgressDelegate;
import com.sylavel.newsmart.ui.adapters.profile.progress.delegates.WeekPointsProgressDelegate;
import com.sylavel.newsmart.utils.adapters.annotations.DelegateAdapters;
import com.sylavel.newsmart.utils.adapters.impl.BaseDelegatingAdapter;
import com.sylavel.newsmart.utils.adapters.model.DelegateAdapterDataModel;

import java.util.List;

@DelegateAdapters(
        delegateAdapters = {
                WeekPointsProgressDelegate.class,
                VelocityProgressDelegate.class,
                ExerciseAccuracyProgressDelegate.class,
                BadgesProgressDelegate.class
        }
)
public class UserProgressAdapter extends BaseDelegatingAdapter {

    // Type ids matched by the getType of each progress model and by each delegate's
    // @DelegateAdapterType.
    public static final int TYPE_WEEK_POINTS = 0;
    public static final int TYPE_VELOCITY = 1;
    public static final int TYPE_EXERCISE_ACCURACY = 2;
    public static final int TYPE_BADGES = 3;

    // The wildcard lets a list typed to a subclass, such as List<ProgressDelegateModel>, be passed
    // as is.
    public UserProgressAdapter(Context context, List<? extends DelegateAdapterDataModel> modelList) {
        super(context, modelList);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    // Tells the list that each id returned by the inherited getItemId keeps naming the same item
    // when the data set changes.
    @Override
    public boolean hasStableIds() {
        return true;
    }
}
