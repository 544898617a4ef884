/*
 * Hosts a WebView that loads a share page and reports the outcome to its activity. The result
 * starts as cancelled, and a WebViewClient supplied by the subclass calls setResultCompleted when
 * it sees the page signal success, which sets an OK result and finishes the activity.
 */
package com.sylavel.newsmart.ui.fragments.share;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sylavel.newsmart.ui.fragments.BaseFragment;
import com.sylavel.newsmart.utils.Log;

public abstract class BaseShareWebViewFragment extends BaseFragment {
    private static final String TAG = Log.getNormalizedTag(BaseShareWebViewFragment.class);
    public static final String URL_EXTRA = "url_extra";

    // extra data
    private Uri mUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // read data
        Bundle args = getArguments();
        // Precondition: the arguments must carry a Uri under URL_EXTRA, because onCreateView calls
        // toString on it.
        mUri = args.getParcelable(URL_EXTRA);
        // on first creation set result as undone, so leaving without sharing reports cancel

        if (savedInstanceState == null) {
            // Skipped when state is being restored, so a result set earlier in the activity's life
            // is left as it is.
            getActivity().setResult(Activity.RESULT_CANCELED);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        Log.d(TAG, "Load url " + mUri.toString());
        WebView webView = new WebView(getActivity());
        webView.loadUrl(mUri.toString());

        // The subclass's client watches the page's loads and decides when sharing has finished.
        webView.setWebViewClient(getWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);

        return webView;
    }

    protected abstract WebViewClient getWebViewClient();

    protected void setResultCompleted() {
        FragmentActivity activity = getActivity();
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
