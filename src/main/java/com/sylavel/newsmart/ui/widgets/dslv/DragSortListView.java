package com.sylavel.newsmart.ui.widgets.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ListView;

/**
 * ListView whose rows are reordered by dragging: a touch on a row picks it up, the row follows
 * the finger, and on release the {@link DropListener} gets the row's old and new positions.
 * Positions count adapter items only, without header and footer views.
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    private DropListener mDropListener;
    private boolean mDragEnabled = true;

    private int mDragPosition = INVALID_POSITION;
    private View mDraggedView;
    private float mDownY;

    public DragSortListView(Context context) {
        super(context);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropListener(DropListener dropListener) {
        mDropListener = dropListener;
    }

    public void setDragEnabled(boolean dragEnabled) {
        mDragEnabled = dragEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && startDrag(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mDraggedView.setTranslationY(ev.getY() - mDownY);
                break;
            case MotionEvent.ACTION_UP:
                final int from = mDragPosition - getHeaderViewsCount();
                stopDrag();
                final int to = positionAt((int) ev.getY()) - getHeaderViewsCount();
                if (mDropListener != null) {
                    mDropListener.drop(from, to);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                break;
        }
        return true;
    }

    /**
     * Picks up the adapter row under the touch, if dragging is on and there is a listener.
     */
    private boolean startDrag(MotionEvent ev) {
        if (!mDragEnabled || mDropListener == null || getAdapter() == null) {
            return false;
        }
        final int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        if (position < getHeaderViewsCount() || position > getLastItemPosition()) {
            return false;
        }
        mDragPosition = position;
        mDraggedView = getChildAt(position - getFirstVisiblePosition());
        mDownY = ev.getY();
        // Keeps a scrolling parent from taking the gesture over while the row is dragged.
        final ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    private void stopDrag() {
        if (mDraggedView != null) {
            mDraggedView.setTranslationY(0);
        }
        mDraggedView = null;
        mDragPosition = INVALID_POSITION;
    }

    /**
     * The row whose bottom is first below y; above the rows gives the first adapter row, below
     * them (or on a footer) the last one.
     */
    private int positionAt(int y) {
        int position = getLastItemPosition();
        for (int i = 0; i < getChildCount(); i++) {
            if (y < getChildAt(i).getBottom()) {
                position = getFirstVisiblePosition() + i;
                break;
            }
        }
        return Math.max(getHeaderViewsCount(), Math.min(getLastItemPosition(), position));
    }

    private int getLastItemPosition() {
        return getCount() - getFooterViewsCount() - 1;
    }
}
