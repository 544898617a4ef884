package com.sylavel.newsmart.utils.systemui;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Hides and shows the system UI of an activity through the system UI visibility of its decor view,
 * and tells the listener whenever the system UI becomes shown or hidden, whether by show/hide or
 * by the user.
 */
public class SystemUiHelper {

    /**
     * The system bars are dimmed, nothing is hidden.
     */
    public static final int LEVEL_LOW_PROFILE = 0;

    /**
     * The status bar is hidden, the navigation bar dimmed.
     */
    public static final int LEVEL_HIDE_STATUS_BAR = 1;

    /**
     * The status and navigation bars are hidden until the user touches the screen.
     */
    public static final int LEVEL_LEAN_BACK = 2;

    /**
     * The status and navigation bars are hidden until the user swipes from an edge (API 19 and up,
     * lean back below).
     */
    public static final int LEVEL_IMMERSIVE = 3;

    /**
     * With LEVEL_IMMERSIVE, a swipe shows the bars only for a while and they hide again by
     * themselves.
     */
    public static final int FLAG_IMMERSIVE_STICKY = 0x2;

    public interface OnVisibilityChangeListener {
        void onVisibilityChange(boolean isShowing);
    }

    private final View mDecorView;
    private final OnVisibilityChangeListener mListener;

    private final int mShowFlags;
    private final int mHideFlags;
    /**
     * The flag whose presence means the system UI is hidden at this level.
     */
    private final int mHiddenTestFlag;

    private boolean mIsShowing = true;

    public SystemUiHelper(Activity activity, int level, int flags, OnVisibilityChangeListener listener) {
        mDecorView = activity.getWindow().getDecorView();
        mListener = listener;

        int showFlags = 0;
        int hideFlags = View.SYSTEM_UI_FLAG_LOW_PROFILE;
        int hiddenTestFlag = View.SYSTEM_UI_FLAG_LOW_PROFILE;

        if (level >= LEVEL_HIDE_STATUS_BAR && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The layout flags stay set while shown too, so the content does not move on hide.
            showFlags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            hideFlags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            hiddenTestFlag = View.SYSTEM_UI_FLAG_FULLSCREEN;

            if (level >= LEVEL_LEAN_BACK) {
                showFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                hideFlags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                hiddenTestFlag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }

            if (level >= LEVEL_IMMERSIVE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                hideFlags |= (flags & FLAG_IMMERSIVE_STICKY) != 0
                        ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        : View.SYSTEM_UI_FLAG_IMMERSIVE;
            }
        }

        mShowFlags = showFlags;
        mHideFlags = showFlags | hideFlags;
        mHiddenTestFlag = hiddenTestFlag;

        mDecorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                setShowing((visibility & mHiddenTestFlag) == 0);
            }
        });
    }

    public void show() {
        mDecorView.setSystemUiVisibility(mShowFlags);
        setShowing(true);
    }

    public void hide() {
        mDecorView.setSystemUiVisibility(mHideFlags);
        setShowing(false);
    }

    /**
     * The listener hears only real changes, so a repeated hide or show reports nothing.
     */
    private void setShowing(boolean isShowing) {
        if (mIsShowing != isShowing) {
            mIsShowing = isShowing;
            mListener.onVisibilityChange(isShowing);
        }
    }
}
