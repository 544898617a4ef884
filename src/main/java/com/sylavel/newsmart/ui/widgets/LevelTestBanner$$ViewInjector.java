/*
 * Binds the banner's title, two level badges, progress bar and take-test label from the source
 * into a LevelTestBanner's fields, and reset nulls the same five fields. Each lookup uses
 * findRequiredView, which fails and names the field when the id is absent. castView then checks
 * the view against the field's declared type: ImageView, ProgressBar or TextView. The lookups and
 * resets must stay paired with the @InjectView fields of LevelTestBanner.
 */
package com.sylavel.newsmart.ui.widgets;

import android.view.View;

import butterknife.ButterKnife;

import com.sylavel.newsmart.R;

public class LevelTestBanner$$ViewInjector<T extends com.sylavel.newsmart.ui.widgets.LevelTestBanner> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.level_test_banner_title, "field 'mBannerTitle'");
    target.mBannerTitle = finder.castView(view, R.id.level_test_banner_title, "field 'mBannerTitle'");
    view = finder.findRequiredView(source, R.id.level_test_banner_current_level_badge, "field 'mCurrentLevelBadge'");
    target.mCurrentLevelBadge = finder.castView(view, R.id.level_test_banner_current_level_badge, "field 'mCurrentLevelBadge'");
    view = finder.findRequiredView(source, R.id.level_test_banner_progress, "field 'mArticlesProgress'");
    target.mArticlesProgress = finder.castView(view, R.id.level_test_banner_progress, "field 'mArticlesProgress'");
    view = finder.findRequiredView(source, R.id.level_test_banner_next_level_badge, "field 'mNextLevelBadge'");
    target.mNextLevelBadge = finder.castView(view, R.id.level_test_banner_next_level_badge, "field 'mNextLevelBadge'");
    view = finder.findRequiredView(source, R.id.level_test_take_test, "field 'mTakeTestLabel'");
    target.mTakeTestLabel = finder.castView(view, R.id.level_test_take_test, "field 'mTakeTestLabel'");
  }

  @Override public void reset(T target) {
    target.mBannerTitle = null;
    target.mCurrentLevelBadge = null;
    target.mArticlesProgress = null;
    target.mNextLevelBadge = null;
    target.mTakeTestLabel = null;
  }
}
