/*
 * Shared base for the video colorizers. It fixes the normal arrow, check and fail icons. It throws
 * UnsupportedOperationException from every expanded method and every left or right piece method.
 * Subclasses supply only the normal and finished whole-link backgrounds.
 */
package com.sylavel.newsmart.utils.exercise.link;

import com.sylavel.newsmart.R;

public abstract class VideoLinkColorizerImpl implements LinkColorizer {
    @Override
    public int getArrowDrawableResId() {
        // All three video colorizers share these icons, so they differ only in their backgrounds.
        return R.drawable.ic_arrow_video;
    }

    @Override
    public int getCheckDrawableResId() {
        return R.drawable.ic_chek_video;
    }

    @Override
    public int getFailDrawableResId() {
        return R.drawable.ic_unchek_video;
    }

    @Override
    public int getExpandedLinkBackgroundResId() { throw new UnsupportedOperationException(); }

    /**
     * No left or right pieces exist for any video state, whether normal, expanded or finished.
     * Each of these six methods throws.
     */
    @Override
    public int getLeftBgDrawableResId() { throw new UnsupportedOperationException(); }
    @Override
    public int getRightBgDrawableResId() { throw new UnsupportedOperationException(); }
    @Override
    public int getExpandedLeftBgDrawableResId() { throw new UnsupportedOperationException(); }
    @Override
    public int getExpandedRightBgDrawableResId() { throw new UnsupportedOperationException(); }
    @Override
    public int getFinishedLeftBgDrawableResId() { throw new UnsupportedOperationException(); }
    @Override
    public int getFinishedRightBgDrawableResId() { throw new UnsupportedOperationException(); }


    /**
     * Expanded icons throw as well, so only the normal arrow, check and fail ids can be fetched.
     */
    @Override
    public int getExpandedArrowDrawableResId() { throw new UnsupportedOperationException(); }
    @Override
    public int getExpandedCheckDrawableResId() { throw new UnsupportedOperationException(); }
    @Override
    public int getExpandedFailDrawableResId() { throw new UnsupportedOperationException(); }
}
