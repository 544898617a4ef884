/*
 * Binds the four views that AuthFragment reads from its inflated layout. inject looks each one up
 * by id through the ButterKnife finder, casts the text and button views to their widget types, and
 * stores all four in the fragment's fields. reset clears those same fields to null.
 */
package com.sylavel.newsmart.ui.fragments.auth;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sylavel.newsmart.R;

public class AuthFragment$$ViewInjector<T extends AuthFragment> implements ButterKnife.Injector<T>
{
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source)
    {
        // findRequiredView fails when the id is not in the layout, and its message uses the quoted
        // field name.
        View signUpView = (View) finder.findRequiredView(source, R.id.tv_sign_up, "field 'mSignUpText'");
        target.mSignUpText = (TextView) finder.castView(signUpView, R.id.tv_sign_up, "field 'mSignUpText'");
        View emailButtonView = (View) finder.findRequiredView(source, R.id.btn_sign_in_with_email,
                "field 'mSignInWithEmailButton'");
        target.mSignInWithEmailButton = (Button) finder.castView(emailButtonView, R.id.btn_sign_in_with_email,
                "field 'mSignInWithEmailButton'");
        View facebookView = (View) finder.findRequiredView(source, R.id.facebook_button_container,
                "field 'mFacebookButtonContainer'");
        // The two sign-in containers are declared as plain View, so they are assigned without a
        // castView step.
        target.mFacebookButtonContainer = facebookView;
        View linkedInView = (View) finder.findRequiredView(source, R.id.linkedin_button_container,
                "field 'mLinkedInButtonContainer'");
        target.mLinkedInButtonContainer = linkedInView;
    }

    @Override
    public void reset(T target)
    {
        target.mSignUpText = null;
        target.mSignInWithEmailButton = null;
        target.mFacebookButtonContainer = null;
        target.mLinkedInButtonContainer = null;
    }
}
