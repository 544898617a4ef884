/*
 * Loads five typefaces from app assets into static fields and applies them to text views, whole
 * view trees or text spans. init must run first: it creates the instance once, and its constructor
 * fills the static typeface fields, so later init calls do nothing. Integer font codes are mapped
 * to typefaces in getTypefaceByType. setCustomFont on a ViewGroup walks the whole tree
 * depth-first, setting the typeface on every TextView it meets. AssetsTypefaceSpan resolves its
 * typeface when constructed, so it also needs init beforehand.
 */
package com.sylavel.newsmart.utils;

import android.content.res.AssetManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FontUtils {

    /**
     * Applying the typeface to both the measure and the draw paint keeps the measured text width
     * equal to what is drawn.
     */
    public static class AssetsTypefaceSpan extends MetricAffectingSpan {

        private final Typeface mTypeface;

        public AssetsTypefaceSpan(int typefaceId) {
            mTypeface = getTypefaceByType(typefaceId);
        }

        @Override public void updateMeasureState(TextPaint p) {
            apply(p);
        }

        @Override public void updateDrawState(TextPaint tp) {
            apply(tp);
        }

        /**
         * Styles the old paint asked for but the new typeface lacks are faked. Example: old style
         * BOLD_ITALIC (3) and an mTypeface of style BOLD (1) give fakeStyle = 3 & ~1 = 2, so
         * italic is faked with a -0.25 skew and bold comes from the font. A null mTypeface, as
         * before init, fails at getStyle.
         */
        private void apply(Paint paint) {
            Typeface oldTypeface = paint.getTypeface();
            int oldStyle = oldTypeface != null ? oldTypeface.getStyle() : 0;
            int fakeStyle = oldStyle & ~mTypeface.getStyle();

            if ((fakeStyle & Typeface.BOLD) != 0) {
                paint.setFakeBoldText(true);
            }

            if ((fakeStyle & Typeface.ITALIC) != 0) {
                paint.setTextSkewX(-0.25f);
            }

            paint.setTypeface(mTypeface);
        }
    }

    public static final int FONT_REGULAR = 0;
    public static final int FONT_LIGHT = 1;
    public static final int FONT_MEDIUM = 2;
    public static final int FONT_CONDENSED = 3;
    public static final int FONT_CHARIS = 4;
    public static final int FONT_CHARIS_MEDIUM = 5;

    /**
     * Static and null until the private constructor runs from init; every setter below reads these
     * directly.
     */
    private static Typeface light, regular, medium, condensed, title;
    private static FontUtils instance = null;

    private FontUtils() {}

    private FontUtils(AssetManager assets) {
        light = Typeface.createFromAsset(assets, "fonts/Roboto-Light.ttf");
        regular = Typeface.createFromAsset(assets, "fonts/Roboto-Regular.ttf");
        medium = Typeface.createFromAsset(assets, "fonts/Roboto-Medium.ttf");
        condensed = Typeface.createFromAsset(assets, "fonts/RobotoCondensed-Regular.ttf");
        title = Typeface.createFromAsset(assets, "fonts/NotoSerif-Bold.ttf");
    }

    /**
     * The first call wins; later calls keep the typefaces from the first AssetManager.
     */
    public static void init(AssetManager assets) {
        if (instance == null) {
            instance = new FontUtils(assets);
        }
    }

    /**
     * The instance carries no state of its own, since the typefaces are static; this only reports
     * whether init has run.
     */
    public static FontUtils getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Use init() function first!");
        }
        return instance;
    }

    public static void setRegularTypeface(TextView tv) {
        if (regular == null) {
            throw new IllegalStateException("Use init() function first!");
        }
        tv.setTypeface(regular);
    }

    public static void setLightTypeface(TextView tv) {
        if (light == null) {
            throw new IllegalStateException("Use init() function first!");
        }
        tv.setTypeface(light);
    }

    public static void setMediumTypeface(TextView tv) {
        if (medium == null) {
            throw new IllegalStateException("Use init() function first!");
        }
        tv.setTypeface(medium);
    }

    public static void setCondensedTypeface(TextView tv) {
        if (condensed == null) {
            throw new IllegalStateException("Use init() function first!");
        }
        tv.setTypeface(condensed);
    }

    public static void setTitleTypeface(TextView tv) {
        if (title == null) {
            throw new IllegalStateException("Use init() function first!");
        }
        tv.setTypeface(title);
    }

    /**
     * Unlike setCustomFont(View, int), this has no null check, so before init a null Typeface
     * reaches the TextView.
     */
    public static void setTypeface(TextView tv, int typeface) {
        setCustomFont(tv, getTypefaceByType(typeface));
    }

    /**
     * A view that is neither a ViewGroup nor a TextView is left unchanged without error.
     */
    public static void setCustomFont(View view, int typeface) {
        Typeface typefaceByType = getTypefaceByType(typeface);
        if(typefaceByType == null) {
            throw new IllegalStateException("Use init() function first!");
        }
        final ViewGroup viewGroup;
        if(view instanceof ViewGroup){
            viewGroup = (ViewGroup) view;
            setCustomFont(viewGroup, typefaceByType);
        } else if (view instanceof TextView) {
            setCustomFont((TextView) view, typefaceByType);
        }
    }

    /**
     * Accepts 0, 1, 2, 3 and 5; any other value, 4 included, falls to the default and throws
     * IllegalArgumentException. Before init the accepted codes return null.
     */
    public static Typeface getTypefaceByType(int typeface) {
        Typeface result;
        switch (typeface) {
            case 0:
                result = regular;
                break;
            case 1:
                result = light;
                break;
            case 2:
                result = medium;
                break;
            case 3:
                result = condensed;
                break;
            case 5:
                result = title;
                break;
            default:
                throw new IllegalArgumentException("There is not typeface type with id = " + typeface);
        }
        return result;
    }

    private static void setCustomFont(TextView view, Typeface typeface) {
        view.setTypeface(typeface);
    }

    private static void setCustomFont(ViewGroup viewTree, Typeface typeface) {
        int childCount = viewTree.getChildCount();
        processViewGroup(viewTree, childCount, typeface);
    }

    /**
     * Recurses into nested groups, so the call depth equals the depth of the view tree.
     */
    private static void processViewGroup(ViewGroup viewTree, int childCount, Typeface typeface) {
        for (int i = 0; i < childCount; i++) {
            View child = viewTree.getChildAt(i);
            if (child instanceof TextView) {
                setCustomFont((TextView) child, typeface);
            } else if (child instanceof ViewGroup) {
                setCustomFont((ViewGroup) child, typeface);
            }
        }
    }

}
