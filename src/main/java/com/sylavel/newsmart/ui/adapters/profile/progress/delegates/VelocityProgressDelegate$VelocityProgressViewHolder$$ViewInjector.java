/*
 * Binds and clears the velocity row holder's widget field. inject first lets the parent injector
 * fill the base holder fields, then finds profile_progress_velocity and casts it into
 * mUserVelocity. reset clears the base fields and then nulls that field.
 */
package com.sylavel.newsmart.ui.adapters.profile.progress.delegates;

import android.view.View;

import butterknife.ButterKnife;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.ui.widgets.UserProgressVelocity;

public class VelocityProgressDelegate$VelocityProgressViewHolder$$ViewInjector<T extends VelocityProgressDelegate.VelocityProgressViewHolder> extends BaseProgressViewHolder$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // A required view: if the layout lacks this id, the lookup fails with the field description in
    // its message.
    view = finder.findRequiredView(source, R.id.profile_progress_velocity, "field 'mUserVelocity'");
    target.mUserVelocity = finder.castView(view, R.id.profile_progress_velocity, "field 'mUserVelocity'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.mUserVelocity = null;
  }
}
