/*
 * A scroll view with sticky items whose scrolling can be switched off, and which reports each
 * scroll change to one listener. When disabled, it neither intercepts touches from its children
 * nor accepts new gestures that start on itself.
 */
package com.sylavel.newsmart.ui.widgets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.emilsjolander.components.StickyScrollViewItems.StickyScrollView;

public class NewsmartScrollView extends StickyScrollView {

    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private boolean mIsScrollEnabled = true;
    private OnScrollChangedListener mListener;

    public NewsmartScrollView(Context context) {
        super(context);
    }

    public NewsmartScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsmartScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isScrollEnabled() {
        return mIsScrollEnabled;
    }

    public void setScrollEnabled(boolean mIsScrollEnabled) {
        this.mIsScrollEnabled = mIsScrollEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Returning false for ACTION_DOWN means the view does not take the gesture, so
                // Android sends it none of that gesture's later events. A gesture that began while
                // scrolling was enabled still scrolls.
                return mIsScrollEnabled && super.onTouchEvent(ev);
            }
            default: {
                return super.onTouchEvent(ev);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull MotionEvent ev) {
        return mIsScrollEnabled && super.onInterceptTouchEvent(ev);
    }

    public void setOnScrollChangedListener(NewsmartScrollView.OnScrollChangedListener listener) {
        // Only one listener is kept: setting another replaces it, and null stops the callbacks.
        this.mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The listener receives the same positions after the parent's own scroll handling has run.
        super.onScrollChanged(l, t, oldl, oldt);

        if (mListener != null) {
            mListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
