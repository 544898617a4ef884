/*
 * Binds BaseSwipeRefreshFragment's mSwipeRefreshLayout to the refresh_container view under the
 * given source, and clears that field on reset. findRequiredView fails when the id is absent, so
 * the fragment's layout must contain the view.
 */
package com.sylavel.newsmart.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.sylavel.newsmart.R;

public class BaseSwipeRefreshFragment$$ViewInjector<T extends BaseSwipeRefreshFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.refresh_container, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.refresh_container, "field 'mSwipeRefreshLayout'");
  }

  @Override public void reset(T target) {
    target.mSwipeRefreshLayout = null;
  }
}
