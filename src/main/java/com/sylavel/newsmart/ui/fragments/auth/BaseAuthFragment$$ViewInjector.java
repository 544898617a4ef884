/*
 * Binds the four views that BaseAuthFragment works with. inject finds each required id in the
 * inflated layout through the ButterKnife finder, casts it to the field's type (two EditTexts, an
 * ActionProcessButton and a TextView) and assigns it. reset sets all four fields back to null.
 */
package com.sylavel.newsmart.ui.fragments.auth;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dd.processbutton.iml.ActionProcessButton;
import com.sylavel.newsmart.R;

public class BaseAuthFragment$$ViewInjector<T extends BaseAuthFragment> implements ButterKnife.Injector<T>
{
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source)
    {
        View emailView = (View) finder.findRequiredView(source, R.id.et_auth_email, "field 'mEmailEditText'");
        target.mEmailEditText = (EditText) finder.castView(emailView, R.id.et_auth_email, "field 'mEmailEditText'");
        View passwordView = (View) finder.findRequiredView(source, R.id.et_auth_password, "field 'mPasswordEditText'");
        target.mPasswordEditText = (EditText) finder.castView(passwordView, R.id.et_auth_password,
                "field 'mPasswordEditText'");
        // The view with this id must be the library's ActionProcessButton, or castView fails for
        // the field named here.
        View authButtonView = (View) finder.findRequiredView(source, R.id.btn_auth_action, "field 'mAuthButton'");
        target.mAuthButton = (ActionProcessButton) finder.castView(authButtonView, R.id.btn_auth_action,
                "field 'mAuthButton'");
        View swapView = (View) finder.findRequiredView(source, R.id.tv_auth_swap, "field 'mSwapText'");
        target.mSwapText = (TextView) finder.castView(swapView, R.id.tv_auth_swap, "field 'mSwapText'");
    }

    @Override
    public void reset(T target)
    {
        target.mEmailEditText = null;
        target.mPasswordEditText = null;
        target.mAuthButton = null;
        target.mSwapText = null;
    }
}
