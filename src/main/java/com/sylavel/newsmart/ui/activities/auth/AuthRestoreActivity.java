package com.sylavel.newsmart.ui.activities.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.ui.activities.base.BaseActivity;
import com.sylavel.newsmart.ui.fragments.auth.RestorePasswordFragment;

/**
 * Hosts the restore-password screen, prefilled with the given email.
 */
public class AuthRestoreActivity extends BaseActivity {

    private static final String FRAGMENT_TAG = RestorePasswordFragment.class.getName();

    public static void launchActivity(Context context, String email) {
        Intent intent = new Intent(context, AuthRestoreActivity.class);
        // The fragment reads its arguments without a null check, so the extra is always put.
        intent.putExtra(RestorePasswordFragment.EXTRA_PREDEFINED_EMAIL, email);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);

        if (savedInstanceState == null) {
            placeProperFragment(FRAGMENT_TAG, getIntent().getExtras());
        }
    }
}
