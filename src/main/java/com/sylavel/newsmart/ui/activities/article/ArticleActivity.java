/*
 * Hosts one article fragment per screen. Subclasses name the fragment tag, and onCreate places
 * that fragment with the Intent extras, which carry the article Uri. Back presses go to that
 * fragment first.
 */
package com.sylavel.newsmart.ui.activities.article;

import android.os.Bundle;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.ui.activities.base.BaseShareActivity;
import com.sylavel.newsmart.ui.fragments.article.ArticleFragment;

abstract class ArticleActivity extends BaseShareActivity {

    protected abstract String getArticleFragmentTag();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment_container);

        // Only on a fresh start, because after recreation the FragmentManager restores the
        // fragment itself.
        if (savedInstanceState == null) {
            placeProperFragment(getArticleFragmentTag(), getIntent().getExtras());
        }
    }

    @Override
    public void onBackPressed() {
        boolean isHandledInFragment =
                ((ArticleFragment) getSupportFragmentManager()
                .findFragmentByTag(getArticleFragmentTag()))
                .onBackPressed();

        if (!isHandledInFragment) {
            super.onBackPressed();
        }
    }
}
