package com.sylavel.newsmart.utils;

import android.content.Context;
import android.content.res.Resources;

public class DimenUtils {

    /**
     * The platform's status bar height in pixels, or 0 when the platform does not define it.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? resources.getDimensionPixelSize(resId) : 0;
    }
}
