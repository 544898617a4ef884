/*
 * Applies the app's four default colors, in the fixed order yellow, green, blue, red, to progress
 * indicators. The button overload resolves the colors to values through the context's resources;
 * the SwipeRefreshLayout overload passes resource ids and lets the view resolve them.
 */
package com.sylavel.newsmart.utils;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.widget.SwipeRefreshLayout;

import com.dd.processbutton.iml.ActionProcessButton;
import com.sylavel.newsmart.R;

public class ColorUtils {

    public static void injectColorScheme(Context context, ActionProcessButton view) {
        final Resources res = context.getResources();
        view.setColorScheme(
                res.getColor(R.color.default_yellow),
                res.getColor(R.color.default_green),
                res.getColor(R.color.default_blue),
                res.getColor(R.color.default_red)
        );
    }

    public static void injectColorScheme(SwipeRefreshLayout view) {
        view.setColorSchemeResources(
                R.color.default_yellow,
                R.color.default_green,
                R.color.default_blue,
                R.color.default_red
        );
    }
}
