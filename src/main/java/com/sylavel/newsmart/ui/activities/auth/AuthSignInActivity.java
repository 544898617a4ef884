/*
 * Starts the sign-in screen and places its fragment in the shared single-container layout.
 * launchActivity puts no extras, so getExtras() returns null and the fragment gets no arguments.
 */
package com.sylavel.newsmart.ui.activities.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.ui.activities.base.BaseActivity;
import com.sylavel.newsmart.ui.fragments.auth.SignInFragment;

/**
 * Hosts the email sign-in screen.
 */
public class AuthSignInActivity extends BaseActivity {

    private static final String FRAGMENT_TAG = SignInFragment.class.getName();

    public static void launchActivity(Context context) {
        Intent intent = new Intent(context, AuthSignInActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);

        // On a recreation savedInstanceState is non-null, so this step is skipped and the restored
        // fragment is left to the fragment manager.
        if (savedInstanceState == null) {
            placeProperFragment(FRAGMENT_TAG, getIntent().getExtras());
        }
    }
}
