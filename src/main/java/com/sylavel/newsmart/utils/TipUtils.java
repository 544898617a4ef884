/*
 * Finds the first TextView in a paragraph container whose text holds a span of a given class, and
 * returns that span's rectangle for placing a tip, or null. The two public methods differ only in
 * the span class they pass. The rectangle comes from SpannableUtils.getSpanLocation. When an
 * activity is given, it is shifted from TextView coordinates to coordinates below the activity's
 * content view, and it is dropped if its top lies below the visible part of the TextView's parent.
 */
package com.sylavel.newsmart.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavel.newsmart.utils.spans.ArticleTranslationClickableSpan;
import com.sylavel.newsmart.utils.spans.ExerciseClickableSpan;

public class TipUtils {

    public static Rect getTextLocationForExerciseTip(LinearLayout paragraphsContainer, Activity activity) {
        return getFirstSpanLocation(paragraphsContainer, activity, ExerciseClickableSpan.class);
    }

    public static Rect getTextLocationForTranslationTip(LinearLayout paragraphsContainer, Activity activity) {
        return getFirstSpanLocation(paragraphsContainer, activity, ArticleTranslationClickableSpan.class);
    }

    /**
     * The search ends at the first TextView that has both a matching span and a layout: its
     * rectangle, or null, is returned even if later views also hold matches. Views without a
     * layout yet are skipped.
     */
    private static <T> Rect getFirstSpanLocation(LinearLayout paragraphsContainer, Activity activity, Class<T> kind) {
        Rect globalLocationSpan = null;
        for (int i = 0; i < paragraphsContainer.getChildCount(); i++) {
            if (paragraphsContainer.getChildAt(i) instanceof TextView) {
                TextView currentTextView = (TextView) paragraphsContainer.getChildAt(i);
                SpannableStringBuilder ssb = new SpannableStringBuilder(currentTextView.getText());
                T[] spans = ssb.getSpans(0, ssb.length() - 1, kind);

                if (spans.length > 0) {
                    if (currentTextView.getLayout() == null) continue;
                    globalLocationSpan = SpannableUtils.getSpanLocation(spans[0], currentTextView);
                    int contentViewTop;
                    if (activity == null) {
                        // With MAX_VALUE, the rect stays in TextView coordinates. Without an
                        // activity the visibility check ignores the span's top, so it passes
                        // whenever the parent is
                        // visible.
                        contentViewTop = Integer.MAX_VALUE; // show tip but do not translate location;
                    } else {
                        int[] xy = new int[2];
                        currentTextView.getLocationOnScreen(xy);
                        contentViewTop = activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
                        // Example: a view at screen y 500 with the content view top at 80 moves a
                        // span top of 20 down to 440.
                        globalLocationSpan.top += xy[1] - contentViewTop;
                        globalLocationSpan.bottom += xy[1] - contentViewTop;
                    }
                    Rect visibleLocationScrollView = new Rect();
                    View scroller = (View) currentTextView.getParent();
                    // Shows only if the parent has some area on screen and, with an activity, the
                    // span's top on screen is at or above the parent's visible bottom; in the
                    // example above, 440 + 80 = 520 must not exceed that bottom.
                    boolean shouldShowTip = scroller.getGlobalVisibleRect(visibleLocationScrollView) && (activity == null || globalLocationSpan.top + contentViewTop <= visibleLocationScrollView.bottom);
                    if (shouldShowTip) {
                        break;
                    } else {
                        globalLocationSpan = null;   // do not show tip
                        break;
                    }
                }
            }
        }
        return globalLocationSpan;
    }
}
