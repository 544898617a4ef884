/*
 * Binds the sign-up screen's password-confirmation field on top of the base auth fragment's
 * bindings, which the super calls always handle first, and clears it again on reset.
 */
package com.sylavel.newsmart.ui.fragments.auth;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sylavel.newsmart.R;

public class SignUpFragment$$ViewInjector<T extends com.sylavel.newsmart.ui.fragments.auth.SignUpFragment> extends com.sylavel.newsmart.ui.fragments.auth.BaseAuthFragment$$ViewInjector<T> {
  @Override public void inject(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // findRequiredView fails with this field description if the layout lacks the id, so the
    // confirm field must exist in the sign-up layout.
    view = finder.findRequiredView(source, R.id.et_auth_password_confirm, "field 'mPasswordConfirmTextView'");
    target.mPasswordConfirmTextView = finder.castView(view, R.id.et_auth_password_confirm, "field 'mPasswordConfirmTextView'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.mPasswordConfirmTextView = null;
  }
}
