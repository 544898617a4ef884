/*
 * Binds and clears the week points holder's widget field. inject runs the parent injector first,
 * then finds the required profile_progress_week_points view and casts it into mUserPoints. reset
 * clears the base fields and then nulls mUserPoints.
 */
package com.sylavel.newsmart.ui.adapters.profile.progress.delegates;

import android.view.View;

import butterknife.ButterKnife;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.ui.widgets.UserProgressWeekPoints;

public class WeekPointsProgressDelegate$WeekPointsViewHolder$$ViewInjector<T extends WeekPointsProgressDelegate.WeekPointsViewHolder> extends BaseProgressViewHolder$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // If the layout lacks this id, the lookup fails with the field description in its message.
    view = finder.findRequiredView(source, R.id.profile_progress_week_points, "field 'mUserPoints'");
    target.mUserPoints = finder.castView(view, R.id.profile_progress_week_points, "field 'mUserPoints'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.mUserPoints = null;
  }
}
