// Stand-in for ExoPlayer r1's VideoSurfaceView, which can't be had here: a SurfaceView that
// measures itself to the video's width/height ratio once one is set.
package com.google.android.exoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class VideoSurfaceView extends SurfaceView {

    private float mVideoAspectRatio;

    public VideoSurfaceView(Context context) {
        super(context);
    }

    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoWidthHeightRatio(float widthHeightRatio) {
        if (mVideoAspectRatio != widthHeightRatio) {
            mVideoAspectRatio = widthHeightRatio;
            requestLayout();
        }
    }

    /**
     * Shrinks one side of the measured size so the view keeps the video's ratio.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (mVideoAspectRatio > 0 && width > 0 && height > 0) {
            if ((float) width / height > mVideoAspectRatio) {
                width = (int) (height * mVideoAspectRatio);
            } else {
                height = (int) (width / mVideoAspectRatio);
            }
            setMeasuredDimension(width, height);
        }
    }
}
