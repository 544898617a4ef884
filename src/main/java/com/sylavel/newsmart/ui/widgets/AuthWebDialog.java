package com.sylavel.newsmart.ui.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Full-screen dialog that opens a sign-in page in a WebView. The first navigation to a URL of
 * the success scheme ends it and hands that URL to the listener; a page error or a cancel
 * (Back) ends it too. The listener hears exactly one of the three, after the dialog is dismissed.
 */
public class AuthWebDialog extends Dialog {

    public interface OnCompleteListener {
        void onResult(String urlResult);

        void onError(String errorCode);

        void onCancel();
    }

    private final String mUrl;
    private final String mSuccessScheme;
    private final OnCompleteListener mListener;
    private boolean mIsCompleted = false;

    public AuthWebDialog(Activity activity, String url, String successScheme, OnCompleteListener listener) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mUrl = url;
        mSuccessScheme = successScheme;
        mListener = listener;

        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (complete()) {
                    mListener.onCancel();
                }
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new AuthWebViewClient());
        setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        webView.loadUrl(mUrl);
    }

    /**
     * Marks the dialog completed and dismisses it.
     *
     * @return FALSE if it was already completed, so the listener must not hear again.
     */
    private boolean complete() {
        if (mIsCompleted) {
            return false;
        }
        mIsCompleted = true;
        if (isShowing()) {
            dismiss();
        }
        return true;
    }

    private boolean isSuccessUrl(String url) {
        return url != null && url.startsWith(mSuccessScheme);
    }

    private class AuthWebViewClient extends WebViewClient {

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (isSuccessUrl(url)) {
                if (complete()) {
                    mListener.onResult(url);
                }
                return true;
            }
            return false;
        }

        /**
         * Some navigations (a redirect of the first load) reach only here.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (isSuccessUrl(url)) {
                view.stopLoading();
                if (complete()) {
                    mListener.onResult(url);
                }
            } else {
                super.onPageStarted(view, url, favicon);
            }
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (complete()) {
                mListener.onError(String.valueOf(errorCode));
            }
        }
    }
}
