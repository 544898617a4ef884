/*
 * Image span that draws a background drawable for its range and, in the left position, an arrow
 * drawable over the background's right end. getSize reserves the background width, draw fits the
 * background to the font metrics and moves it to the span's x, then draws the arrow on top. During
 * draw the span records top, bottom, left and right values, which the getters return, so they hold
 * data only after a draw.
 */
package com.sylavel.newsmart.utils.spans;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;
import android.util.Log;

import com.sylavel.newsmart.R;

public class NewsmartImageSpan extends ImageSpan {

    /**
     * POSITION_LEFT pads the background and draws an arrow; POSITION_RIGHT draws only the unpadded
     * background.
     */
    public static final int POSITION_LEFT = 0;
    public static final int POSITION_RIGHT = 1;
    private static final String TAG = "NewsmartImageSpan";

    private Context mContext;
    private int mArrowResId;
    private final int mPosition;
    private int mTop;
    private int mBottom;
    private int mLeft;
    private int mRight;
    /**
     * Pixel size of R.dimen.margin_quarter, added to the background width in the left position.
     */
    private final int mPadding;


    public NewsmartImageSpan(Context context, int bgResId, int arrowResId) {
        this(context, bgResId, arrowResId, POSITION_LEFT);
    }

    /**
     * Uses -1 as the arrow id; in POSITION_RIGHT getArrowDrawable never loads it.
     */
    public NewsmartImageSpan(Context context, int bgResId) {
        this(context, bgResId, -1, POSITION_RIGHT);
    }

    public NewsmartImageSpan(Context context, int bgResId, int arrowResId, int position) {
        super(context, bgResId);
        this.mContext = context;
        this.mArrowResId = arrowResId;
        this.mPosition = position;
        mPadding = context.getResources().getDimensionPixelSize(R.dimen.margin_quarter);
    }


    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        // E.g. a 40 px wide background with 4 px padding reserves 44 px when left, 40 px when
        // right.
        return mPosition == POSITION_LEFT ? rect.right + mPadding : rect.right;
    }

    public Drawable getArrowDrawable() {
        Drawable d = null;
        // A failed lookup is logged and leaves null as the result.
        if (mPosition != POSITION_RIGHT) {
            try {
                d = mContext.getResources().getDrawable(mArrowResId);
                // Bounds start at the origin so drawArrow can place the arrow by translating the
                // canvas.
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            } catch (Exception e) {
                android.util.Log.e("sms", "Unable to find resource: " + mArrowResId);
            }
        }
        return d;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, @NonNull Paint paint) {

        mTop = top;
        mBottom = bottom;
        mRight = end;
        Drawable background = getDrawable();

        // draw background
        drawBackground(canvas, x, bottom, paint, background, top);

        if (mPosition != POSITION_RIGHT) {
            Drawable arrow = getArrowDrawable();
            drawArrow(canvas, x, bottom, paint, background, arrow);
        }
    }

    private void drawArrow(Canvas canvas, float x, int bottom, Paint paint, Drawable d, Drawable arrow) {

        canvas.save();

        // Puts the arrow's bottom at the line bottom minus the font descent; e.g. bottom 100,
        // arrow height 20, descent 5 gives transY 75.
        int transY = bottom - arrow.getBounds().bottom;
        transY -= paint.getFontMetricsInt().descent;

        // Aligns the arrow's right edge half the padding inside the background's right edge; e.g.
        // x 10, background right 44, arrow width 12, padding 4 gives dx 40.
        float dx = d.getBounds().right + x - arrow.getBounds().right - mPadding / 2;
        mLeft = (int) dx;
        canvas.translate(dx, transY);
        arrow.draw(canvas);
        canvas.restore();
    }

    private void drawBackground(Canvas canvas, float x, int bottom, Paint paint, Drawable b, int top) {

        canvas.save();

        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // When top is 0 the font's top/bottom extents are used instead of ascent/descent, giving a
        // taller box.
        int tp = top > 0 ? fm.ascent : fm.top;
        int btm = top > 0 ? fm.descent : fm.bottom;

        if (mPosition == POSITION_LEFT) {
            b.setBounds(0, tp, b.getIntrinsicWidth() + mPadding, btm);
        } else {
            b.setBounds(0, tp, b.getIntrinsicWidth(), btm);
        }

        // Moves the box so its bottom edge meets the line's bottom.
        int transY = bottom - b.getBounds().bottom;
        switch (mPosition) {
            case POSITION_LEFT:
                canvas.translate(x, transY);
                break;
            case POSITION_RIGHT:
                mRight = (int)x;
                canvas.translate(x, transY);
                break;
        }

        b.draw(canvas);
        canvas.restore();
    }

    public int getTop() {
        return mTop;
    }

    public int getBottom() {
        return mBottom;
    }

    public int getLeft() {
        return mLeft;
    }

    public int getRight() {
        return mRight;
    }

}
