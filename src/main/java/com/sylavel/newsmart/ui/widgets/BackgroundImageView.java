/*
 * Sizes an image view so its bitmap covers the whole screen while keeping the bitmap's aspect
 * ratio. During measurement it reads the bitmap's pixel size and the default display size, takes
 * the larger of the two width and height scale factors, and reports the scaled bitmap size as the
 * measured size, ignoring the parent's constraints; without a drawable it falls back to normal
 * ImageView measuring.
 */
package com.sylavel.newsmart.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import com.sylavel.newsmart.utils.Log;

public class BackgroundImageView extends ImageView {
	
	private static final String TAG = Log.getNormalizedTag(BackgroundImageView.class);
	
	/**
	 * Reused on every measure pass to receive the display size without allocating.
	 */
	private Point mDisplay;

	public BackgroundImageView(Context context) {
		super(context);
		this.mDisplay = new Point();
	}
	
	public BackgroundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mDisplay = new Point();
	}

	public BackgroundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
        }
	
	@Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		Drawable d = getDrawable();
		if (d != null) {
			// The drawable is read as a BitmapDrawable so the raw bitmap's pixel size drives the
			// scale.
			Bitmap sourceBitmap = ((BitmapDrawable) d).getBitmap();
			int vwidth = sourceBitmap.getWidth();
			int vheight = sourceBitmap.getHeight();

			WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			display.getSize(mDisplay);

			float scale = 0;
			float sx = ((float) mDisplay.x) / vwidth;
			float sy = ((float) mDisplay.y) / vheight;

			// Picking the larger factor makes both sides at least as large as the screen. Example:
			// a 1080x1920 display and a 540x1280 bitmap give sx = 2.0, sy = 1.5, so scale = 2.0
			// and the view measures 1080x2560.
			if (sx >= sy) { //scale to width
				scale = sx;
			} else { //scale to height
				scale = sy;
			}

			// Rounding up ensures truncation never leaves the view a pixel short of the screen.
			int nwidth = (int) Math.ceil(vwidth * scale);
			int nheight = (int) Math.ceil(vheight * scale);

			setMeasuredDimension(nwidth, nheight);

		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
