/*
 * Video article screen. launch places the article Uri in the Intent under data_extra and starts
 * it. The tag it returns lets ArticleActivity place the video article fragment and find it again
 * when back is pressed.
 */
package com.sylavel.newsmart.ui.activities.article;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sylavel.newsmart.ui.fragments.article.VideoArticleFragment;
import com.sylavel.newsmart.utils.Log;

public class VideoArticleActivity extends ArticleActivity {
    private static final String TAG = Log.getNormalizedTag(VideoArticleActivity.class);
    /**
     * The fragment's class name also acts as its FragmentManager tag.
     */
    private static final String FRAGMENT_TAG = VideoArticleFragment.class.getName();

    public static void launch(Context context, Uri data) {
        Intent intent = new Intent(context, VideoArticleActivity.class);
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
