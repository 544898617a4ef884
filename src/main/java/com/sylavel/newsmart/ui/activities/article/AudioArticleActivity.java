/*
 * Audio article screen. launch packs the article Uri into the Intent under data_extra and starts
 * it. The tag it returns makes ArticleActivity place the audio article fragment, and later find it
 * for back handling.
 */
package com.sylavel.newsmart.ui.activities.article;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sylavel.newsmart.ui.fragments.article.AudioArticleFragment;
import com.sylavel.newsmart.utils.Log;

public class AudioArticleActivity extends ArticleActivity {
    private static final String TAG = Log.getNormalizedTag(AudioArticleActivity.class);
    /**
     * The fragment's class name doubles as its FragmentManager tag.
     */
    private static final String FRAGMENT_TAG = AudioArticleFragment.class.getName();

    public static void launch(Context context, Uri data) {
        Intent intent = new Intent(context, AudioArticleActivity.class);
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
