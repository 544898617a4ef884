/*
 * Flow layout. onMeasure and onLayout walk the visible children in index order with the same
 * wrapping rule, so the rows measured are the rows placed. A child starts a new row when its row
 * already holds a word and its width with margins would pass the line width. A child wider than
 * the line sits alone on its row. The layout-params overrides make every child carry
 * MarginLayoutParams, which both passes cast to.
 */
package com.sylavel.newsmart.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its word views out left to right in rows, starting a new row when the next word doesn't
 * fit the width. Child margins are honoured; the height is at least the minimum height.
 */
public class NewsmartScrambleLayout extends ViewGroup {

    public NewsmartScrambleLayout(Context context) {
        super(context);
    }

    public NewsmartScrambleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @return TRUE if the view is a direct child of this layout.
     */
    public boolean containsView(View view) {
        return indexOfChild(view) >= 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An UNSPECIFIED width means no limit, so all children go on one row. Otherwise the line
        // width is the spec size minus horizontal padding.
        final int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int contentWidth = 0;
        int contentHeight = 0;

        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // No width or height is counted as used, so each word may be as wide as the whole
            // layout minus its padding and the word's margins.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            final int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            final int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // The lineWidth > 0 test keeps an oversized first word on its own row instead of
            // leaving an empty row. Example: with a line width of 100 and words 40, 50 and 30
            // wide, the rows are 40+50=90 and then 30, since 90+30 > 100.
            if (lineWidth > 0 && lineWidth + childWidth > maxLineWidth) {
                contentHeight += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
            // contentWidth ends as the widest row, which becomes the wrap-content width.
            contentWidth = Math.max(contentWidth, lineWidth);
        }
        // The loop never closes the last row, so its height is added here. With no visible
        // children lineHeight is 0 and the content height stays 0.
        contentHeight += lineHeight;

        final int width = Math.max(contentWidth + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth());
        final int height = Math.max(contentHeight + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight());
        // resolveSize caps each size at an AT_MOST spec and takes an EXACTLY spec as given.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int left = getPaddingLeft();
        // The right edge comes from the width actually assigned, r - l, minus the right padding.
        final int right = r - l - getPaddingRight();

        int x = left;
        int y = getPaddingTop();
        int lineHeight = 0;

        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            final int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            final int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // Same rule as in onMeasure: x > left means the row already holds a word.
            if (x > left && x + childWidth > right) {
                x = left;
                y += lineHeight;
                lineHeight = 0;
            }
            final int childLeft = x + lp.leftMargin;
            final int childTop = y + lp.topMargin;
            // The frame excludes margins; they only widen the step x takes and the row height.
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());

            x += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Rejecting other params makes the parent convert them through
        // generateLayoutParams(LayoutParams), which keeps the casts in onMeasure and onLayout
        // valid.
        return p instanceof MarginLayoutParams;
    }
}
