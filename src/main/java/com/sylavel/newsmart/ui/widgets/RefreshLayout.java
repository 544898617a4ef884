package com.sylavel.newsmart.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Refresh indicator for screens that show progress but offer no pull-to-refresh: as in
 * {@link StupidSwipeRefreshLayout} a swipe never starts a refresh, and the spinner shows only
 * through setRefreshing.
 */
public class RefreshLayout extends StupidSwipeRefreshLayout {

    public RefreshLayout(Context context) {
        super(context);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
