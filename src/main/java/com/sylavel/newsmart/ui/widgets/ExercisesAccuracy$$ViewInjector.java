/*
 * Binds the percentage and label text views of an ExercisesAccuracy by id, failing with the named
 * field when a view is missing or of the wrong type. reset nulls both fields again.
 */
package com.sylavel.newsmart.ui.widgets;

import android.view.View;

import butterknife.ButterKnife;

import com.sylavel.newsmart.R;

public class ExercisesAccuracy$$ViewInjector<T extends com.sylavel.newsmart.ui.widgets.ExercisesAccuracy> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.profile_progress_accuracy_percents, "field 'mPercentsView'");
    target.mPercentsView = finder.castView(view, R.id.profile_progress_accuracy_percents, "field 'mPercentsView'");
    view = finder.findRequiredView(source, R.id.profile_progress_accuracy_label, "field 'mLabelView'");
    target.mLabelView = finder.castView(view, R.id.profile_progress_accuracy_label, "field 'mLabelView'");
  }

  @Override public void reset(T target) {
    target.mPercentsView = null;
    target.mLabelView = null;
  }
}
