/*
 * Fills the three view fields of BaseListFragment. The list container and the empty view are
 * optional and end up null when their ids are absent. android.R.id.list is required, and injection
 * fails with the field name if it is missing. reset nulls all three.
 */
package com.sylavel.newsmart.ui.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.sylavel.newsmart.R;

public class BaseListFragment$$ViewInjector<T extends BaseListFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.list_container, null);
    target.mListContainer = finder.castView(view, R.id.list_container, "field 'mListContainer'");
    view = finder.findRequiredView(source, android.R.id.list, "field 'mList'");
    target.mList = finder.castView(view, android.R.id.list, "field 'mList'");
    view = finder.findOptionalView(source, android.R.id.empty, null);
    // Stored as a plain View with no cast, so any widget type is accepted as the empty view.
    target.mEmptyView = view;
  }

  @Override public void reset(T target) {
    target.mListContainer = null;
    target.mList = null;
    target.mEmptyView = null;
  }
}
