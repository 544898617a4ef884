/*
 * Binds the email field and the action button of AuthFacebookMissingEmail. inject looks up each
 * view by id in the source with findRequiredView, which fails using the given field description if
 * the view is absent, then casts it into the target field. reset sets both fields back to null.
 */
package com.sylavel.newsmart.ui.activities.auth;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.dd.processbutton.iml.ActionProcessButton;
import com.sylavel.newsmart.R;

public class AuthFacebookMissingEmail$$ViewInjector<T extends AuthFacebookMissingEmail> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.et_auth_email, "field 'mEmailEditText'");
        target.mEmailEditText = finder.castView(view, R.id.et_auth_email, "field 'mEmailEditText'");
        view = finder.findRequiredView(source, R.id.btn_auth_action, "field 'mAuthButton'");
        target.mAuthButton = finder.castView(view, R.id.btn_auth_action, "field 'mAuthButton'");
    }

    @Override
    public void reset(T target) {
        target.mEmailEditText = null;
        target.mAuthButton = null;
    }
}
