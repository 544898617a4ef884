/*
 * Gives the text grammar link look. It follows the same pattern as the other text colorizers:
 * color ids for the whole-link backgrounds, and drawable ids for the left and right pieces and the
 * icons. One lazily built instance is shared.
 */
package com.sylavel.newsmart.utils.exercise.link;

import android.support.annotation.ColorRes;

import com.sylavel.newsmart.R;

public class TextGrammarLinkColorizer implements LinkColorizer {
    /**
     * Static holder read and filled by getInstance. Because it is public, it can also be read
     * directly, but it is null until the first getInstance call.
     */
    public static LinkColorizer sInstance;
    public static LinkColorizer getInstance() {
        // Lazy creation: nothing is built until a caller first asks.
        if(sInstance == null) { sInstance = new TextGrammarLinkColorizer(); }
        return sInstance;
    }

    private TextGrammarLinkColorizer() { } // singleton


    @Override
    public @ColorRes int getLinkBackgroundResId() {
        // Returns a color id, not a drawable, so it must be resolved as a color.
        return R.color.link_grammar_normal;
    }
    @Override
    public @ColorRes int getExpandedLinkBackgroundResId() {
        return R.color.link_grammar_expanded;
    }
    @Override
    public @ColorRes int getFinishedLinkBackgroundResId() {
        return R.color.link_grammar_finished;
    }

    @Override
    public int getLeftBgDrawableResId() {
        // The normal-state side pieces come from the decor_ set; the expanded and finished pieces
        // come from the bg_ set.
        return R.drawable.decor_text_grammar_left;
    }

    @Override
    public int getRightBgDrawableResId() {
        return R.drawable.decor_text_grammar_right;
    }

    @Override
    public int getExpandedLeftBgDrawableResId() {
        return R.drawable.bg_text_grammar_expanded_left;
    }

    @Override
    public int getExpandedRightBgDrawableResId() {
        return R.drawable.bg_text_grammar_expanded_right;
    }

    @Override
    public int getFinishedLeftBgDrawableResId() {
        return R.drawable.bg_text_grammar_finished_left;
    }

    @Override
    public int getFinishedRightBgDrawableResId() {
        return R.drawable.bg_text_grammar_finished_right;
    }

    @Override
    public int getArrowDrawableResId() {
        // The green arrow is used only while collapsed; the expanded arrow is the white one shared
        // by the text colorizers.
        return R.drawable.ic_arrow_green_text;
    }

    @Override
    public int getExpandedArrowDrawableResId() {
        return R.drawable.ic_arrow_white_bottom_text;
    }

    @Override
    public int getCheckDrawableResId() {
        return R.drawable.ic_chek_grammar;
    }

    @Override
    public int getExpandedCheckDrawableResId() {
        // Expanded and normal check icons are the same resource.
        return R.drawable.ic_chek_grammar;
    }

    @Override
    public int getFailDrawableResId() {
        return R.drawable.ic_unchek_grammar;
    }

    @Override
    public int getExpandedFailDrawableResId() {
        // Expanded and normal fail icons are the same resource.
        return R.drawable.ic_unchek_grammar;
    }
}
