/*
 * Binds the three views of UserDataDelegate.UserInfoViewHolder when ButterKnife.inject is called
 * on it, and clears them again in reset.
 */
package com.sylavel.newsmart.ui.adapters.profile.info.delegates;

import android.view.View;

import butterknife.ButterKnife;

import com.sylavel.newsmart.R;

public class UserDataDelegate$UserInfoViewHolder$$ViewInjector<T extends UserDataDelegate.UserInfoViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the row and names the field in the message;
    // castView then converts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.profile_item_main, "field 'mUserInfoTextView'");
    target.mUserInfoTextView = finder.castView(view, R.id.profile_item_main, "field 'mUserInfoTextView'");
    view = finder.findRequiredView(source, R.id.profile_item_label, "field 'mInfoLabelTextView'");
    target.mInfoLabelTextView = finder.castView(view, R.id.profile_item_label, "field 'mInfoLabelTextView'");
    // The divider is kept as a plain View, so no cast is needed.
    view = finder.findRequiredView(source, R.id.divider, "field 'mDivider'");
    target.mDivider = view;
  }

  @Override public void reset(T target) {
    target.mUserInfoTextView = null;
    target.mInfoLabelTextView = null;
    target.mDivider = null;
  }
}
