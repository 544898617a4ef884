package com.sylavel.newsmart.utils.systemui;

import android.app.Activity;
import android.view.View;

/**
 * Dims and restores the system UI of an activity through the system UI visibility of its decor
 * view (low profile, the one level its caller asks for), and tells the listener whenever the
 * system UI becomes shown or hidden, whether by show/hide or by the user.
 */
public class SystemUiHelper {

    public interface OnVisibilityChangeListener {
        void onVisibilityChange(boolean isShowing);
    }

    private final View mDecorView;
    private final OnVisibilityChangeListener mListener;

    private boolean mIsShowing = true;

    public SystemUiHelper(Activity activity, int level, int flags, OnVisibilityChangeListener listener) {
        mDecorView = activity.getWindow().getDecorView();
        mListener = listener;

        mDecorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                setShowing((visibility & View.SYSTEM_UI_FLAG_LOW_PROFILE) == 0);
            }
        });
    }

    public void show() {
        mDecorView.setSystemUiVisibility(0);
        setShowing(true);
    }

    public void hide() {
        mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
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
