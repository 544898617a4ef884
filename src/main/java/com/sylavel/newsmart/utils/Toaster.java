/*
 * Declares how callers report errors or show brief messages, each from a Throwable, a string
 * resource id or plain text.
 */
package com.sylavel.newsmart.utils;

import android.support.annotation.StringRes;

public interface Toaster {

    public void showError(Throwable throwable);

    public void showError(@StringRes int stringResId);

    public void showError(String error);

    public void showToast(@StringRes int stringResId);

    public void showToast(String message);
}
