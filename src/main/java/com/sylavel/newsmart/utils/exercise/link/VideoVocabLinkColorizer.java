/*
 * Video vocab link look. It gives drawable ids for the normal and finished whole-link backgrounds
 * and inherits everything else from VideoLinkColorizerImpl.
 */
package com.sylavel.newsmart.utils.exercise.link;

import android.support.annotation.DrawableRes;

import com.sylavel.newsmart.R;

public class VideoVocabLinkColorizer extends VideoLinkColorizerImpl {
    public static LinkColorizer sInstance;
    public static LinkColorizer getInstance() {
        // Creates the single instance on first use and returns it afterwards.
        if(sInstance == null) { sInstance = new VideoVocabLinkColorizer(); }
        return sInstance;
    }

    private VideoVocabLinkColorizer() { }

    @Override
    public @DrawableRes int getLinkBackgroundResId() {
        // Drawable id; only the normal and finished backgrounds are defined for video links.
        return R.drawable.background_exercise_vocab_new;
    }

    @Override
    public @DrawableRes int getFinishedLinkBackgroundResId() {
        return R.drawable.background_exercise_vocab_finished;
    }
}
