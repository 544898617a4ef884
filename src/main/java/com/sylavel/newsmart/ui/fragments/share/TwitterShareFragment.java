/*
 * Marks a Twitter web share as done when the WebView navigates to the tweet-complete page, then
 * lets the page load as usual.
 */
package com.sylavel.newsmart.ui.fragments.share;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sylavel.newsmart.utils.Log;

public class TwitterShareFragment extends BaseShareWebViewFragment {
    private static final String TAG = Log.getNormalizedTag(TwitterShareFragment.class);

    public TwitterShareFragment() {
    }

    @Override
    protected WebViewClient getWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, "url = " + url);
                Uri uri = Uri.parse(url);
                if ("twitter.com".equals(uri.getAuthority()) && "/intent/tweet/complete".equals(uri.getPath())) {
                    Log.d(TAG, " tweet completed!!");
                    setResultCompleted();
                }
                // Returning the default result leaves the WebView to handle the navigation itself
                // rather than stopping it.
                return super.shouldOverrideUrlLoading(view, url);
            }
        };
    }
}
