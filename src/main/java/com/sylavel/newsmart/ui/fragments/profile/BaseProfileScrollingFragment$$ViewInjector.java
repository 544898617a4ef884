/*
 * Binds the standard android.R.id.list view to mListView for the profile scrolling fragment and
 * nulls it on reset; binding fails if the layout lacks that id.
 */
package com.sylavel.newsmart.ui.fragments.profile;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

public class BaseProfileScrollingFragment$$ViewInjector<T extends com.sylavel.newsmart.ui.fragments.profile.BaseProfileScrollingFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final butterknife.ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, android.R.id.list, "field 'mListView'");
    target.mListView = finder.castView(view, android.R.id.list, "field 'mListView'");
  }

  @Override public void reset(T target) {

    target.mListView = null;
  }
}
