/*
 * Adds the forgot-password text to the base auth views. The parent injector runs first in both
 * inject and reset, so its fields are bound before mForgotPassword is bound and cleared before it
 * is nulled.
 */
package com.sylavel.newsmart.ui.fragments.auth;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sylavel.newsmart.R;

// Generated code from Butter Knife. Do not modify!
public class SignInFragment$$ViewInjector<T extends SignInFragment> extends BaseAuthFragment$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.tv_auth_forgot_password, "field 'mForgotPassword'");
    target.mForgotPassword = finder.castView(view, R.id.tv_auth_forgot_password, "field 'mForgotPassword'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.mForgotPassword = null;
  }
}
