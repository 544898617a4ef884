/*
 * Plain text article screen. launch stores the article Uri under data_extra and starts the
 * activity. The tag it returns tells ArticleActivity which fragment to place and later find for
 * back handling.
 */
package com.sylavel.newsmart.ui.activities.article;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sylavel.newsmart.ui.fragments.article.TextArticleFragment;
import com.sylavel.newsmart.utils.Log;

public class TextArticleActivity extends ArticleActivity {
    private static final String TAG = Log.getNormalizedTag(TextArticleActivity.class);
    /**
     * The fragment's class name serves as its FragmentManager tag.
     */
    private static final String FRAGMENT_TAG = TextArticleFragment.class.getName();

    public static void launch(Context context, Uri data) {
        Intent intent = new Intent(context, TextArticleActivity.class);
        intent.putExtra("data_extra", data);
        context.startActivity(intent);
    }

    @Override
    protected String tag() {
        return TAG;
    }

    @Override
    protected String getArticleFragmentTag() {
        return FRAGMENT_TAG;
    }
}
