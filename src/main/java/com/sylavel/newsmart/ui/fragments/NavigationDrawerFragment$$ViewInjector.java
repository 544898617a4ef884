/*
 * Binds the seven navigation drawer text items, in a fixed order, into the fragment's
 * mSelectionItems list, and clears that list on reset.
 */
package com.sylavel.newsmart.ui.fragments;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.sylavel.newsmart.R;

public class NavigationDrawerFragment$$ViewInjector<T extends NavigationDrawerFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    // List order is articles, starred, profile, about, privacy, cookie, contact. The fragment's
    // saved position indexes into this list, so index 1 is the starred item. Each lookup is
    // required, so a layout missing any of these ids fails binding.
    target.mSelectionItems = ButterKnife.Finder.listOf(new TextView[] {
        (TextView) finder.findRequiredView(source, R.id.tv_nav_drawer_articles, "field 'mSelectionItems'"),
        (TextView) finder.findRequiredView(source, R.id.tv_nav_drawer_starred, "field 'mSelectionItems'"),
        (TextView) finder.findRequiredView(source, R.id.tv_nav_drawer_profile, "field 'mSelectionItems'"),
        (TextView) finder.findRequiredView(source, R.id.tv_nav_drawer_about, "field 'mSelectionItems'"),
        (TextView) finder.findRequiredView(source, R.id.tv_nav_drawer_privacy, "field 'mSelectionItems'"),
        (TextView) finder.findRequiredView(source, R.id.tv_nav_drawer_cookie, "field 'mSelectionItems'"),
        (TextView) finder.findRequiredView(source, R.id.tv_nav_drawer_contact, "field 'mSelectionItems'")});
  }

  @Override public void reset(T target) {
    target.mSelectionItems = null;
  }
}
