/*
 * Binds the six view fields of a BaseTestActivity to views found by id in the source, and sets
 * them back to null on reset. ButterKnife.inject(this) in the activity's onCreate leads to inject
 * here, with the finder resolving ids against the inflated layout.
 */
package com.sylavel.newsmart.ui.activities.tests;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sylavel.newsmart.R;

public class BaseTestActivity$$ViewInjector<T extends com.sylavel.newsmart.ui.activities.tests.BaseTestActivity> implements ButterKnife.Injector<T> {
  /**
   * Each view is fetched with findRequiredView, so a layout missing any of these ids makes inject
   * fail instead of leaving the field null. The quoted string names the field in that failure
   * message. castView then converts the view to the field's declared type.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ib_close, "field 'mCloseButton'");
    target.mCloseButton = finder.castView(view, R.id.ib_close, "field 'mCloseButton'");
    view = finder.findRequiredView(source, R.id.pb_test_progress, "field 'mTestProgressBar'");
    target.mTestProgressBar = finder.castView(view, R.id.pb_test_progress, "field 'mTestProgressBar'");
    view = finder.findRequiredView(source, R.id.tv_test_position, "field 'mTestPositionView'");
    target.mTestPositionView = finder.castView(view, R.id.tv_test_position, "field 'mTestPositionView'");
    view = finder.findRequiredView(source, R.id.btn_exercise_action_check, "field 'mCheckButton'");
    target.mCheckButton = finder.castView(view, R.id.btn_exercise_action_check, "field 'mCheckButton'");
    view = finder.findRequiredView(source, R.id.btn_exercise_action_next, "field 'mNextButton'");
    target.mNextButton = finder.castView(view, R.id.btn_exercise_action_next, "field 'mNextButton'");
    view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.view_pager, "field 'mViewPager'");
  }

  /**
   * Clears exactly the fields that inject sets, one for one, so the activity keeps no references
   * to its views after reset.
   */
  @Override public void reset(T target) {
    target.mCloseButton = null;
    target.mTestProgressBar = null;
    target.mTestPositionView = null;
    target.mCheckButton = null;
    target.mNextButton = null;
    target.mViewPager = null;
  }
}
