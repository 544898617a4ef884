/*
 * Binds the refresh_container view to mSwipeRefreshLayout after the parent class's list bindings,
 * casting it to CleverSwipeRefreshLayout; reset clears that field after the parent's reset runs.
 */
package com.sylavel.newsmart.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.ui.widgets.CleverSwipeRefreshLayout;

public class BaseSwipeRefreshListFragment$$ViewInjector<T extends BaseSwipeRefreshListFragment> extends BaseListFragment$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // Parent bindings run first, so the list views are set before this subclass's field.
    super.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.refresh_container, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = (CleverSwipeRefreshLayout) finder.castView(view, R.id.refresh_container, "field 'mSwipeRefreshLayout'");
  }

  @Override public void reset(T target) {
    super.reset(target);
    target.mSwipeRefreshLayout = null;
  }
}
