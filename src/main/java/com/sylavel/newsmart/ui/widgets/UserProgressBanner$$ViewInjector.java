/*
 * Binds the banner layout's level and motivation labels, progress bar, two badge images and
 * article count label to the banner's fields, and nulls them on reset.
 */
package com.sylavel.newsmart.ui.widgets;

import android.view.View;

import butterknife.ButterKnife;

import com.sylavel.newsmart.R;

public class UserProgressBanner$$ViewInjector<T extends com.sylavel.newsmart.ui.widgets.UserProgressBanner> implements ButterKnife.Injector<T> {
  /**
   * Each view is looked up as required and cast to its field's type. A missing view or a type
   * mismatch raises an error naming the quoted field, so the layout must contain all six ids.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progress_banner_current_level, "field 'mLevelLabel'");
    target.mLevelLabel = finder.castView(view, R.id.progress_banner_current_level, "field 'mLevelLabel'");
    view = finder.findRequiredView(source, R.id.progress_banner_motivation, "field 'mMotivationLabel'");
    target.mMotivationLabel = finder.castView(view, R.id.progress_banner_motivation, "field 'mMotivationLabel'");
    view = finder.findRequiredView(source, R.id.progress_banner_progress, "field 'mArticlesProgress'");
    target.mArticlesProgress = finder.castView(view, R.id.progress_banner_progress, "field 'mArticlesProgress'");
    view = finder.findRequiredView(source, R.id.progress_banner_current_level_badge, "field 'mCurrentLevelBadge'");
    target.mCurrentLevelBadge = finder.castView(view, R.id.progress_banner_current_level_badge, "field 'mCurrentLevelBadge'");
    view = finder.findRequiredView(source, R.id.progress_banner_next_level_badge, "field 'mNextLevelBadge'");
    target.mNextLevelBadge = finder.castView(view, R.id.progress_banner_next_level_badge, "field 'mNextLevelBadge'");
    view = finder.findRequiredView(source, R.id.progress_banner_articles_count, "field 'mArticlesCountLabel'");
    target.mArticlesCountLabel = finder.castView(view, R.id.progress_banner_articles_count, "field 'mArticlesCountLabel'");
  }

  /**
   * After reset the banner holds none of its views, and bindUser would fail until inject runs
   * again.
   */
  @Override public void reset(T target) {
    target.mLevelLabel = null;
    target.mMotivationLabel = null;
    target.mArticlesProgress = null;
    target.mCurrentLevelBadge = null;
    target.mNextLevelBadge = null;
    target.mArticlesCountLabel = null;
  }
}
