/*
 * Starts the sign-up screen, either bare or with an email under
 * SignUpFragment.EXTRA_ENTERED_EMAIL. Both launchers end in onCreate, which hands the intent's
 * extras to the fragment as its arguments. The email therefore reaches the fragment only through
 * that key.
 */
package com.sylavel.newsmart.ui.activities.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.ui.activities.base.BaseActivity;
import com.sylavel.newsmart.ui.fragments.auth.SignUpFragment;

/**
 * Hosts the sign-up screen, optionally with the email already entered elsewhere.
 */
public class AuthSignUpActivity extends BaseActivity {

    private static final String FRAGMENT_TAG = SignUpFragment.class.getName();

    public static void launchActivity(Context context) {
        Intent intent = new Intent(context, AuthSignUpActivity.class);
        context.startActivity(intent);
    }

    /**
     * The email may be null, and putExtra still stores the key. The one-argument launcher puts no
     * extras, so its fragment gets null arguments.
     */
    public static void launchActivity(Context context, String email) {
        Intent intent = new Intent(context, AuthSignUpActivity.class);
        intent.putExtra(SignUpFragment.EXTRA_ENTERED_EMAIL, email);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);

        // This runs only on a fresh start; after a recreation the fragment manager restores the
        // fragment that is already there.
        if (savedInstanceState == null) {
            placeProperFragment(FRAGMENT_TAG, getIntent().getExtras());
        }
    }
}
