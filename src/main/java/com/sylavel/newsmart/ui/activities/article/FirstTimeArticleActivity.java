/*
 * Shows the first-time article fragment as the root of a new task. launchActivity clears any
 * existing task, and onCreate places the fragment only on a fresh start. Back presses reach the
 * fragment before the activity.
 */
package com.sylavel.newsmart.ui.activities.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.ui.activities.base.BaseActivity;
import com.sylavel.newsmart.ui.fragments.article.FirstTimeArticleFragment;

/**
 * {@link BaseActivity} used to show opened article
 */
public class FirstTimeArticleActivity extends BaseActivity {

    private static final String FRAGMENT_TAG = FirstTimeArticleFragment.class.getName();

    public static void launchActivity(Context context) {
        Intent intent = new Intent(context, FirstTimeArticleActivity.class);
        // NEW_TASK with CLEAR_TASK finishes every activity already in the target task, so back
        // from here cannot return to earlier screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public FirstTimeArticleActivity() {
        super();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment_container);

        if (savedInstanceState == null) {
            placeProperFragment(FRAGMENT_TAG);
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment is found by the tag it was placed with; a true result means it consumed the
        // press.
        boolean isHandledInFragment =
                ((FirstTimeArticleFragment) getSupportFragmentManager()
                        .findFragmentByTag(FRAGMENT_TAG))
                        .onBackPressed();

        if (!isHandledInFragment) {
            super.onBackPressed();
        }
    }

}
