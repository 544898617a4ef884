/*
 * Binds the title, close button, start button and progress bar of a BaseTestEntranceActivity to
 * views found by id, and clears them again on reset.
 */
package com.sylavel.newsmart.ui.activities.tests;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sylavel.newsmart.R;

public class BaseTestEntranceActivity$$ViewInjector<T extends com.sylavel.newsmart.ui.activities.tests.BaseTestEntranceActivity> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView makes inject fail if the layout from getLayoutResId lacks any of these ids,
   * so every subclass layout must define all four. castView converts each view to its field's
   * type.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_test_title, "field 'mTitleView'");
    target.mTitleView = finder.castView(view, R.id.tv_test_title, "field 'mTitleView'");
    view = finder.findRequiredView(source, R.id.ib_close, "field 'mCloseTestButton'");
    target.mCloseTestButton = finder.castView(view, R.id.ib_close, "field 'mCloseTestButton'");
    view = finder.findRequiredView(source, R.id.btn_test_start, "field 'mStartTestButton'");
    target.mStartTestButton = finder.castView(view, R.id.btn_test_start, "field 'mStartTestButton'");
    view = finder.findRequiredView(source, R.id.progress, "field 'mProgress'");
    target.mProgress = finder.castView(view, R.id.progress, "field 'mProgress'");
  }

  /**
   * Nulls exactly the four fields that inject assigns.
   */
  @Override public void reset(T target) {
    target.mTitleView = null;
    target.mCloseTestButton = null;
    target.mStartTestButton = null;
    target.mProgress = null;
  }
}
