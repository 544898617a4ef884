/*
 * Binds the tip layout's text view, arrow image and dismiss image to the tip's mTextView, mArrow
 * and mDismiss fields, and nulls them on reset. Each lookup fails with the quoted field
 * description when a required view is missing or has the wrong type.
 */
package com.sylavel.newsmart.ui.widgets;

import android.view.View;

import butterknife.ButterKnife;

import com.sylavel.newsmart.R;

public class NewsmartTip$$ViewInjector<T extends com.sylavel.newsmart.ui.widgets.NewsmartTip> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_tip_text, "field 'mTextView'");
    target.mTextView = finder.castView(view, R.id.tv_tip_text, "field 'mTextView'");
    view = finder.findRequiredView(source, R.id.iv_arrow, "field 'mArrow'");
    target.mArrow = finder.castView(view, R.id.iv_arrow, "field 'mArrow'");
    view = finder.findRequiredView(source, R.id.iv_dismiss, "field 'mDismiss'");
    target.mDismiss = finder.castView(view, R.id.iv_dismiss, "field 'mDismiss'");
  }

  /**
   * After this the tip holds none of its views, so its setters would fail until inject runs again.
   */
  @Override public void reset(T target) {
    target.mTextView = null;
    target.mArrow = null;
    target.mDismiss = null;
  }
}
