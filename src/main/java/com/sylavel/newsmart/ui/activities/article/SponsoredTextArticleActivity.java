/*
 * Sponsored text article screen. launch puts the article Uri in the Intent under data_extra and
 * starts it. The tag it returns makes ArticleActivity place the sponsored fragment, and later find
 * it when back is pressed.
 */
package com.sylavel.newsmart.ui.activities.article;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sylavel.newsmart.ui.fragments.article.SponsoredTextArticleFragment;
import com.sylavel.newsmart.utils.Log;

public class SponsoredTextArticleActivity extends ArticleActivity {
    private static final String TAG = Log.getNormalizedTag(SponsoredTextArticleActivity.class);
    /**
     * The fragment's class name is used as its FragmentManager tag.
     */
    private static final String FRAGMENT_TAG = SponsoredTextArticleFragment.class.getName();

    public static void launch(Context context, Uri data) {
        Intent intent = new Intent(context, SponsoredTextArticleActivity.class);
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
