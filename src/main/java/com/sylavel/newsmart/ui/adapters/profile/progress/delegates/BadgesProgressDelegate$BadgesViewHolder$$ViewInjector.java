/*
 * Binds BadgesProgressDelegate.BadgesViewHolder. The parent injector binds the title first, then
 * this one binds the badges display; reset clears both in the same order.
 */
package com.sylavel.newsmart.ui.adapters.profile.progress.delegates;

import android.view.View;

import butterknife.ButterKnife;

import com.sylavel.newsmart.R;

public class BadgesProgressDelegate$BadgesViewHolder$$ViewInjector<T extends BadgesProgressDelegate.BadgesViewHolder> extends BaseProgressViewHolder$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // Throws if the row lacks profile_progress_badges; the cast targets ProfileBadgesDisplayer.
    view = finder.findRequiredView(source, R.id.profile_progress_badges, "field 'mBadgesView'");
    target.mBadgesView = finder.castView(view, R.id.profile_progress_badges, "field 'mBadgesView'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.mBadgesView = null;
  }
}
