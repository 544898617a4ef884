/*
 * Builds the platform fade-in and fade-out animations for one view and ties the view's visibility
 * to them; the caller still has to start the returned animation. Fade-in makes the view visible as
 * it starts, so it can be seen while fading in; fade-out sets it INVISIBLE only at the end, so it
 * keeps its layout space. Each call loads a new Animation.
 */
package com.sylavel.newsmart.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.sylavel.newsmart.utils.listeners.SimpleListeners;

public class AnimationFactory {
    public static Animation getFadeInAnimation(Context context, final View view) {
        Animation fadeInAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
        // Setting another listener on the returned animation replaces this one and loses the
        // visibility change.
        fadeInAnimation.setAnimationListener(new SimpleListeners.SimpleAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }
        });
        return fadeInAnimation;
    }

    public static Animation getFadeOutAnimation(Context context, final View view) {
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
        fadeOutAnimation.setAnimationListener(new SimpleListeners.SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.INVISIBLE);
            }
        });
        return fadeOutAnimation;
    }

}
