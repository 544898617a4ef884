/*
 * Fills the restore-password fragment's email field, action button and swap text by looking each
 * id up in the source as a required view and casting it. reset sets all three fields back to null
 * so the fragment holds no references to the released layout.
 */
package com.sylavel.newsmart.ui.fragments.auth;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dd.processbutton.iml.ActionProcessButton;
import com.sylavel.newsmart.R;

// Generated code from Butter Knife. Do not modify!
public class RestorePasswordFragment$$ViewInjector<T extends RestorePasswordFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_auth_email, "field 'mEmailEditText'");
    target.mEmailEditText = finder.castView(view, R.id.et_auth_email, "field 'mEmailEditText'");
    view = finder.findRequiredView(source, R.id.btn_auth_action, "field 'mAuthButton'");
    target.mAuthButton = finder.castView(view, R.id.btn_auth_action, "field 'mAuthButton'");
    view = finder.findRequiredView(source, R.id.tv_auth_swap, "field 'mSwapText'");
    target.mSwapText = finder.castView(view, R.id.tv_auth_swap, "field 'mSwapText'");
  }

  @Override public void reset(T target) {
    target.mEmailEditText = null;
    target.mAuthButton = null;
    target.mSwapText = null;
  }
}
