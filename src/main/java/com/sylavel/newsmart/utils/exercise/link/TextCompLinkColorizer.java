/*
 * Gives the text comp link look. The three whole-link backgrounds are color ids; the side pieces
 * and icons are drawable ids. One instance is shared, built lazily through getInstance.
 */
package com.sylavel.newsmart.utils.exercise.link;

import android.support.annotation.ColorRes;

import com.sylavel.newsmart.R;

public class TextCompLinkColorizer implements LinkColorizer {
    /**
     * Public and static, so the shared instance lives for the whole process. getInstance fills it
     * only while it is null.
     */
    public static LinkColorizer sInstance;
    public static LinkColorizer getInstance() {
        // Built on the first call; every later call returns the same object.
        if(sInstance == null) { sInstance = new TextCompLinkColorizer(); }
        return sInstance;
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private TextCompLinkColorizer() { }

    @Override
    public @ColorRes int getLinkBackgroundResId() {
        // A color id, whereas the video colorizers return a drawable id from this method.
        return R.color.link_comp_normal;
    }
    @Override
    public @ColorRes int getExpandedLinkBackgroundResId() {
        return R.color.link_comp_expanded;
    }
    @Override
    public @ColorRes int getFinishedLinkBackgroundResId() {
        return R.color.link_comp_finished;
    }



    @Override
    public int getLeftBgDrawableResId() {
        // The normal state uses the decor_ pieces, while the expanded and finished states below
        // use the bg_ pieces.
        return R.drawable.decor_text_comp_active_left;
    }

    @Override
    public int getRightBgDrawableResId() {
        return R.drawable.decor_text_comp_active_right;
    }

    @Override
    public int getExpandedLeftBgDrawableResId() {
        return R.drawable.bg_text_comp_expanded_left;
    }

    @Override
    public int getExpandedRightBgDrawableResId() {
        return R.drawable.bg_text_comp_expanded_right;
    }

    @Override
    public int getFinishedLeftBgDrawableResId() {
        return R.drawable.bg_text_comp_finished_left;
    }

    @Override
    public int getFinishedRightBgDrawableResId() {
        return R.drawable.bg_text_comp_finished_right;
    }

    @Override
    public int getArrowDrawableResId() {
        return R.drawable.ic_arrow_blue_text;
    }

    @Override
    public int getExpandedArrowDrawableResId() {
        // The same white arrow is used by all three text colorizers once a link is expanded.
        return R.drawable.ic_arrow_white_bottom_text;
    }

    @Override
    public int getCheckDrawableResId() {
        return R.drawable.ic_chek_comp;
    }

    @Override
    public int getExpandedCheckDrawableResId() {
        // Same icon as the normal state; only the arrow and backgrounds change on expanding.
        return R.drawable.ic_chek_comp;
    }

    @Override
    public int getFailDrawableResId() {
        return R.drawable.ic_unchek_comp;
    }

    @Override
    public int getExpandedFailDrawableResId() {
        // Same icon as the normal state, as with the check icon.
        return R.drawable.ic_unchek_comp;
    }
}
