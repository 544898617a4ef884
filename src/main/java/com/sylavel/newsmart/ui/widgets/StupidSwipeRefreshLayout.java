/*
 * Reporting that the child can always scroll up keeps the pull-down gesture from starting a
 * refresh. The refresh indicator then appears only when refreshing is set from code.
 */
package com.sylavel.newsmart.ui.widgets;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * SwipeRefreshLayout whose canChildScrollUp() always returns true
 */
public class StupidSwipeRefreshLayout extends SwipeRefreshLayout {

    public StupidSwipeRefreshLayout(Context context) {
        super(context);
    }

    public StupidSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canChildScrollUp() {
        return true;
    }
}
