/*
 * Binds the required refresh_container view into mRefreshLayout, failing with the field
 * description if the layout lacks it, and nulls the field again on reset.
 */
package com.sylavel.newsmart.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.ui.widgets.RefreshLayout;

public class BaseRefreshFragment$$ViewInjector<T extends BaseRefreshFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.refresh_container, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.refresh_container, "field 'mRefreshLayout'");
  }

  @Override public void reset(T target) {
    target.mRefreshLayout = null;
  }
}
