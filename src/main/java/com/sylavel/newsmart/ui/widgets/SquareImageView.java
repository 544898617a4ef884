/*
 * Lets ImageView measure as usual, then overwrites the height with the width it chose.
 */
package com.sylavel.newsmart.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose height follows its measured width, so it is always square.
 */
public class SquareImageView extends ImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = getMeasuredWidth();
        // The height spec is ignored here, so under a fixed-height parent the view can end up
        // taller than the space it is given.
        setMeasuredDimension(width, width);
    }
}
