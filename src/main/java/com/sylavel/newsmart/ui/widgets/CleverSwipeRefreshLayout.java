/*
 * Lets a SwipeRefreshLayout decide whether a pull should start a refresh by looking at a chosen
 * view deep in its hierarchy instead of only its direct child. Callers register candidate view ids
 * with setSwipableIds; canChildScrollUp uses the first of them that is found under this layout and
 * reports whether it can still scroll up, which blocks the refresh gesture. With no ids, or none
 * found, the stock SwipeRefreshLayout check is used.
 */
package com.sylavel.newsmart.ui.widgets;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.sylavel.newsmart.utils.Log;

public class CleverSwipeRefreshLayout extends SwipeRefreshLayout{
    
    private static final String TAG = Log.getNormalizedTag(CleverSwipeRefreshLayout.class);
    
    /**
     * Starts empty so canChildScrollUp falls straight through to the default check until ids are
     * set.
     */
    private int[] mSwipableIds;


    public CleverSwipeRefreshLayout(Context context) {
        super(context);
        mSwipableIds = new int[]{};
    }
    
    public CleverSwipeRefreshLayout(Context context, AttributeSet attrs){
        super(context, attrs);
        mSwipableIds = new int[]{};
    }
    
    /**
     * The given array is kept as is; calling with no arguments restores the empty default.
     */
    public void setSwipableIds(int... mSwipableIds){
        this.mSwipableIds = mSwipableIds;
    }
    
    @Override
    public boolean canChildScrollUp(){
        View targetView;
        // the first swipable view found in the hierarchy decides
        for(int viewId : mSwipableIds){
            targetView = findViewById(viewId);
            // Ids whose views are not currently present are skipped, so later ids act as
            // fallbacks.
            if (targetView == null) {
                continue;
            }
            if (Build.VERSION.SDK_INT < 14) {
                if (targetView instanceof AbsListView) {
                    final AbsListView absListView = (AbsListView) targetView;
                    // A list counts as scrolled if its first visible item is past position 0 or
                    // the first child's top sits above the top padding; e.g.
                    // getFirstVisiblePosition() 0 with a first child top of -12 against padding 0
                    // returns true. An empty list returns false.
                    return absListView.getChildCount() > 0
                            && (absListView.getFirstVisiblePosition() > 0 || absListView
                            .getChildAt(0)
                            .getTop() < absListView.getPaddingTop());                    
                } else {
                    if (targetView instanceof ScrollView){
                        return ((ScrollView) targetView).getScrollY() > 0;
                    }else{
                        return super.canChildScrollUp();
                    }
                }
            } else {
                // Direction -1 asks whether the view can scroll toward its top.
                return ViewCompat.canScrollVertically(targetView, -1);
            }
        }
        return super.canChildScrollUp();
    }
    
}
