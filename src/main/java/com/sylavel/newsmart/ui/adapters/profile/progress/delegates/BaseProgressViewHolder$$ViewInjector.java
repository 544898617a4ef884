/*
 * Binds the title text view of BaseProgressViewHolder and clears it in reset. The badges and
 * accuracy injectors extend this class and call it first.
 */
package com.sylavel.newsmart.ui.adapters.profile.progress.delegates;

import android.view.View;

import butterknife.ButterKnife;

import com.sylavel.newsmart.R;

public class BaseProgressViewHolder$$ViewInjector<T extends com.sylavel.newsmart.ui.adapters.profile.progress.delegates.BaseProgressViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Throws if profile_progress_title is missing from the row layout.
    view = finder.findRequiredView(source, R.id.profile_progress_title, "field 'mProfileProgressTitle'");
    target.mProfileProgressTitle = finder.castView(view, R.id.profile_progress_title, "field 'mProfileProgressTitle'");
  }

  @Override public void reset(T target) {
    target.mProfileProgressTitle = null;
  }
}
