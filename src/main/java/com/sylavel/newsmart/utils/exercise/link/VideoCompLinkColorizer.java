/*
 * Video comp link look. It supplies drawable ids for the normal and finished whole-link
 * backgrounds and inherits the icons and the throwing methods from VideoLinkColorizerImpl.
 */
package com.sylavel.newsmart.utils.exercise.link;

import android.support.annotation.DrawableRes;

import com.sylavel.newsmart.R;

public class VideoCompLinkColorizer extends VideoLinkColorizerImpl {
    public static LinkColorizer sInstance;
    public static LinkColorizer getInstance() {
        // Lazily built shared instance, reused on every later call.
        if(sInstance == null) { sInstance = new VideoCompLinkColorizer(); }
        return sInstance;
    }

    private VideoCompLinkColorizer() { }

    @Override
    public @DrawableRes int getLinkBackgroundResId() {
        // A drawable id, unlike the color ids the text colorizers return here.
        return R.drawable.background_exercise_comp_new;
    }

    @Override
    public @DrawableRes int getFinishedLinkBackgroundResId() {
        return R.drawable.background_exercise_comp_finished;
    }
}
