/*
 * Detects a finished LinkedIn share inside the WebView by watching every resource the page
 * requests, and finishes with an OK result once the share API endpoint is hit.
 */
package com.sylavel.newsmart.ui.fragments.share;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sylavel.newsmart.utils.Log;

public class LinkedInShareFragment extends BaseShareWebViewFragment {
    private static final String TAG = Log.getNormalizedTag(LinkedInShareFragment.class);

    public LinkedInShareFragment() {
    }

    @Override
    protected WebViewClient getWebViewClient() {
        return new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                Log.i(TAG, "{onLoadResource}: Linked in sharing url: " + url);
                // This is a substring match, so any resource URL that contains this address,
                // including one with a query string, counts as completion.
                if (url != null && url.contains("https://www.linkedin.com/sharing/api/share")) {
                    setResultCompleted();
                }
            }
        };
    }
}
