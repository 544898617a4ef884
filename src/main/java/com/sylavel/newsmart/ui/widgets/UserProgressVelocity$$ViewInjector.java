/*
 * Binds the velocity layout's score label, arrow and greeting label to the widget's fields,
 * failing with the quoted field description if a view is missing, and clears them on reset.
 */
package com.sylavel.newsmart.ui.widgets;

import android.view.View;

import butterknife.ButterKnife;

import com.sylavel.newsmart.R;

public class UserProgressVelocity$$ViewInjector<T extends com.sylavel.newsmart.ui.widgets.UserProgressVelocity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.profile_progress_velocity_score, "field 'mScoreView'");
    target.mScoreView = finder.castView(view, R.id.profile_progress_velocity_score, "field 'mScoreView'");
    view = finder.findRequiredView(source, R.id.profile_progress_velocity_arrow, "field 'mArrow'");
    // The arrow field is a plain View, so the found view is assigned without a cast.
    target.mArrow = view;
    view = finder.findRequiredView(source, R.id.profile_progress_velocity_greeting, "field 'mGreetingView'");
    target.mGreetingView = finder.castView(view, R.id.profile_progress_velocity_greeting, "field 'mGreetingView'");
  }

  @Override public void reset(T target) {
    target.mScoreView = null;
    target.mArrow = null;
    target.mGreetingView = null;
  }
}
