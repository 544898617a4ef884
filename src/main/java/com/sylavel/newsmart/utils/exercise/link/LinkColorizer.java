/*
 * Supplies the Android resource ids used to draw an exercise link in its normal, expanded and
 * finished states. Each state has left and right background pieces, a whole-link background, and
 * arrow, check and fail icons. Implementations return fixed ids, one set per exercise kind.
 */
package com.sylavel.newsmart.utils.exercise.link;

import android.support.annotation.DrawableRes;

public interface LinkColorizer {
    @DrawableRes
    int getLeftBgDrawableResId();
    @DrawableRes
    int getRightBgDrawableResId();
    @DrawableRes
    int getExpandedLeftBgDrawableResId();
    @DrawableRes
    int getExpandedRightBgDrawableResId();
    @DrawableRes
    int getFinishedLeftBgDrawableResId();
    @DrawableRes
    int getFinishedRightBgDrawableResId();

    int getLinkBackgroundResId();
    int getExpandedLinkBackgroundResId();
    int getFinishedLinkBackgroundResId();

    @DrawableRes
    int getArrowDrawableResId();
    @DrawableRes
    int getExpandedArrowDrawableResId();

    @DrawableRes
    int getCheckDrawableResId();
    @DrawableRes
    int getExpandedCheckDrawableResId();

    @DrawableRes
    int getFailDrawableResId();
    @DrawableRes
    int getExpandedFailDrawableResId();

}
