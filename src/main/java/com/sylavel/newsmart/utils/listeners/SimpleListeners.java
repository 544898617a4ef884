/*
 * Four abstract adapters for platform listener interfaces (animation, adapter-view item selection,
 * text watching, drawer) sit together as nested classes, each implementing every callback as an
 * empty body. Callers usually extend one anonymously and override just the callbacks they care
 * about.
 */
package com.sylavel.newsmart.utils.listeners;

import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;

/**
 * Listeners whose methods do nothing, so a subclass overrides only the ones it needs.
 */
public class SimpleListeners {

    /**
     * The outer class only groups the nested adapters, so it can never be instantiated.
     */
    private SimpleListeners() {
    }

    /**
     * The class is abstract without declaring an abstract method, so it can only be used through a
     * subclass.
     */
    public static abstract class SimpleAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * onNothingSelected also does nothing by default, so a subclass that needs to clear its state
     * when the selection vanishes must override it.
     */
    public static abstract class SimpleAdapterViewItemSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    public static abstract class SimpleTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * onDrawerSlide is called repeatedly while the drawer is dragged, so any override of it should
     * stay light.
     */
    public static abstract class SimpleDrawerListener implements DrawerLayout.DrawerListener {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
        }

        @Override
        public void onDrawerOpened(View drawerView) {
        }

        @Override
        public void onDrawerClosed(View drawerView) {
        }

        @Override
        public void onDrawerStateChanged(int newState) {
        }
    }
}
