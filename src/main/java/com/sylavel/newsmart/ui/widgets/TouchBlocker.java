/*
 * A plain view that, while not touchable, stays visible and consumes every touch on its area, so
 * views under it get none. setTouchable(true) hides it and lets touches through.
 */
package com.sylavel.newsmart.ui.widgets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * This class blocks all touches if its touchable state is false
 */
public class TouchBlocker extends View {

    /**
     * This starts false, so a new blocker swallows touches from the start.
     */
    private boolean mIsTouchable = false;

    public TouchBlocker(Context context) {
        this(context, null);
    }

    public TouchBlocker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchBlocker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTouchable(boolean touchable) {
        mIsTouchable = touchable;
        if (mIsTouchable) {
            // Hides the view. setTouchable(false) makes it visible again.
            setVisibility(INVISIBLE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Returning true consumes the event, and false lets it pass on.
        return !mIsTouchable;
    }
}
