/*
 * Hosts the login screen. It is launched as the only activity of a fresh task, sets a stored
 * boolean, places the AuthFragment on first creation, and reports the "login" state to analytics
 * on each start.
 */
package com.sylavel.newsmart.ui.activities.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.data.Chest;
import com.sylavel.newsmart.data.analytics.omniture.OmnitureDelegate;
import com.sylavel.newsmart.ui.activities.base.BaseActivity;
import com.sylavel.newsmart.ui.fragments.auth.AuthFragment;

public class AuthActivity extends BaseActivity {

    private static final String AUTH_SELECT_METHOD_FRAGMENT = AuthFragment.class.getName();

    public static void launchActivity(Context context) {
        Intent intent = new Intent(context, AuthActivity.class);
        // CLEAR_TASK together with NEW_TASK removes every activity already in the task, so Back
        // cannot return to screens opened before login; NEW_TASK also allows launching from a
        // non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);

        Chest.putBoolean("first_article_was_displayed_const", true);

        // After recreation the fragment is expected to be restored from saved state, so it is
        // placed only on a fresh start to avoid a second copy.
        if (savedInstanceState == null) {
            placeProperFragment(AUTH_SELECT_METHOD_FRAGMENT);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        OmnitureDelegate.applyCommonState("login");
    }
}
