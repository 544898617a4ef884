/*
 * Gives the text vocab link look. Whole-link backgrounds are color ids for the normal, expanded
 * and finished states, and the rest are drawable ids. The single instance is built on the first
 * getInstance call and reused after that.
 */
package com.sylavel.newsmart.utils.exercise.link;

import android.support.annotation.ColorRes;

import com.sylavel.newsmart.R;

public class TextVocabLinkColorizer implements LinkColorizer {
    /**
     * Holds the shared instance. It stays null until getInstance first runs.
     */
    public static LinkColorizer sInstance;
    public static LinkColorizer getInstance() {
        // Creates the object only once; later calls return the stored one.
        if(sInstance == null) { sInstance = new TextVocabLinkColorizer(); }
        return sInstance;
    }

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private TextVocabLinkColorizer() { }

    @Override
    public @ColorRes int getLinkBackgroundResId() {
        // A color id; the video colorizers return a drawable id from this method instead.
        return R.color.link_vocab_normal;
    }
    @Override
    public @ColorRes int getExpandedLinkBackgroundResId() {
        return R.color.link_vocab_expanded;
    }
    @Override
    public @ColorRes int getFinishedLinkBackgroundResId() {
        return R.color.link_vocab_finished;
    }

    @Override
    public int getLeftBgDrawableResId() {
        // The collapsed side pieces use the decor_ resources, and the expanded and finished ones
        // use bg_ resources.
        return R.drawable.decor_text_vocab_left;
    }

    @Override
    public int getRightBgDrawableResId() {
        return R.drawable.decor_text_vocab_right;
    }

    @Override
    public int getExpandedLeftBgDrawableResId() {
        return R.drawable.bg_text_vocab_expanded_left;
    }

    @Override
    public int getExpandedRightBgDrawableResId() {
        return R.drawable.bg_text_vocab_expanded_right;
    }

    @Override
    public int getFinishedLeftBgDrawableResId() {
        return R.drawable.bg_text_vocab_finished_left;
    }

    @Override
    public int getFinishedRightBgDrawableResId() {
        return R.drawable.bg_text_vocab_finished_right;
    }

    @Override
    public int getArrowDrawableResId() {
        // The yellow arrow is shown only in the normal state.
        return R.drawable.ic_arrow_yellow_text;
    }

    @Override
    public int getExpandedArrowDrawableResId() {
        return R.drawable.ic_arrow_white_bottom_text;
    }

    @Override
    public int getCheckDrawableResId() {
        return R.drawable.ic_chek_vocab;
    }

    @Override
    public int getExpandedCheckDrawableResId() {
        // Reuses the normal check icon for the expanded state.
        return R.drawable.ic_chek_vocab;
    }

    @Override
    public int getFailDrawableResId() {
        return R.drawable.ic_unchek_vocab;
    }

    @Override
    public int getExpandedFailDrawableResId() {
        // Reuses the normal fail icon for the expanded state.
        return R.drawable.ic_unchek_vocab;
    }
}
