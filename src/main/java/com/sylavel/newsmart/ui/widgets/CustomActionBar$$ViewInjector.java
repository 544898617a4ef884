/*
 * Binds the action bar's five views onto a CustomActionBar from its inflated layout and nulls them
 * again on reset. Each id is required, so a layout missing any of them fails during inject with
 * the quoted field name.
 */
package com.sylavel.newsmart.ui.widgets;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sylavel.newsmart.R;

public class CustomActionBar$$ViewInjector<T extends CustomActionBar> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ab_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.ab_title, "field 'mTitle'");
    // The up button field is a plain View, so no cast is needed.
    target.mUpButton = finder.findRequiredView(source, R.id.ab_btn_up, "field 'mUpButton'");
    view = finder.findRequiredView(source, R.id.ab_iv_icon, "field 'mIcon'");
    target.mIcon = finder.castView(view, R.id.ab_iv_icon, "field 'mIcon'");
    view = finder.findRequiredView(source, R.id.ab_navigation_list, "field 'mNavigationSpinner'");
    target.mNavigationSpinner = finder.castView(view, R.id.ab_navigation_list, "field 'mNavigationSpinner'");
    view = finder.findRequiredView(source, R.id.ab_action_buttons_container, "field 'mButtonsContainer'");
    target.mButtonsContainer = finder.castView(view, R.id.ab_action_buttons_container, "field 'mButtonsContainer'");
  }

  /**
   * With no parent binder, reset only clears this bar's own fields.
   */
  @Override public void reset(T target) {
    target.mTitle = null;
    target.mUpButton = null;
    target.mIcon = null;
    target.mNavigationSpinner = null;
    target.mButtonsContainer = null;
  }
}
