/*
 * Turns an article id and its type string into a content Uri and opens the activity for that type.
 * An unrecognised type is logged to Crashlytics and shown to the user as an error instead of
 * launching anything.
 */
package com.sylavel.newsmart.ui.activities.article;

import android.net.Uri;

import com.crashlytics.android.Crashlytics;
import com.sylavel.newsmart.R;
import com.sylavel.newsmart.provider.NewsmartContract;
import com.sylavel.newsmart.ui.activities.base.BaseActivity;
import com.sylavel.newsmart.utils.Log;

public class ArticlesLauncher {
    private final static String TAG = Log.getNormalizedTag(ArticlesLauncher.class);

    public static void showArticle(BaseActivity activity, long articleId, String articleType) {
        final Uri data = NewsmartContract.Articles.buildUriById(articleId);
        // Matching is exact and case-sensitive, so "Custom" opens the sponsored text screen and
        // "video" falls to default. A null type throws NullPointerException from the switch.
        switch (articleType) {
            case "Article":
                TextArticleActivity.launch(activity, data);
                break;
            case "Video":
                VideoArticleActivity.launch(activity, data);
                break;
            case "Audio":
                AudioArticleActivity.launch(activity, data);
                break;
            case "Custom":
                SponsoredTextArticleActivity.launch(activity, data);
                break;
            default:
                Crashlytics.log(Log.ERROR, TAG, "Unknown article type: " + articleType);
                activity.showError(R.string.error_unknown_article_type);
                break;
        }
    }
}
