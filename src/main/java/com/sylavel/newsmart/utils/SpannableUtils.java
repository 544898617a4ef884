/*
 * Static helpers that attach one span to a range of a SpannableStringBuilder and return it, so a
 * caller can later find it with getSpanStart or remove it. There is also getSpanLocation, which
 * maps a span already in a TextView's text back to a pixel rectangle in that view's layout. Every
 * set* helper uses SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted exactly at either boundary later is
 * not covered by the span. Offsets must satisfy 0 <= start <= end <= length, or setSpan throws
 * IndexOutOfBoundsException.
 */
package com.sylavel.newsmart.utils;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.sylavel.newsmart.utils.spans.ArticleTranslationClickableSpan;
import com.sylavel.newsmart.utils.spans.ExerciseClickableSpan;
import com.sylavel.newsmart.utils.spans.NewsmartImageSpan;

public class SpannableUtils {

    public static FontUtils.AssetsTypefaceSpan setBoldSpan(SpannableStringBuilder sb, int start, int end) {
        FontUtils.AssetsTypefaceSpan boldSpan = new FontUtils.AssetsTypefaceSpan(2);
        sb.setSpan(boldSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return boldSpan;
    }

    public static FontUtils.AssetsTypefaceSpan setLightSpan(SpannableStringBuilder sb, int start, int end) {
        FontUtils.AssetsTypefaceSpan lightSpan = new FontUtils.AssetsTypefaceSpan(1);
        sb.setSpan(lightSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return lightSpan;
    }

    /**
     * Convenience overload that aligns the drawable to the text baseline.
     */
    public static ImageSpan setImageSpan(SpannableStringBuilder sb, Context context, @DrawableRes int resource, int start, int end) {
        return setImageSpan(sb, context, resource, start, end, ImageSpan.ALIGN_BASELINE);
    }

    /**
     * The last argument is passed to ImageSpan as its vertical alignment, such as ALIGN_BASELINE
     * or ALIGN_BOTTOM. The characters from start to end are drawn as the image instead of as text.
     */
    public static ImageSpan setImageSpan(SpannableStringBuilder sb, Context context, int drawable_id, int start, int end, int subscript) {
        ImageSpan imageSpan = new ImageSpan(context, drawable_id, subscript);
        sb.setSpan(imageSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return imageSpan;
    }

    public static ForegroundColorSpan setTextColorSpan(SpannableStringBuilder sb, @ColorInt int color, int start, int end) {
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        sb.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return foregroundColorSpan;
    }

    public static BackgroundColorSpan setTextBackgroundColorSpan(SpannableStringBuilder sb, @ColorInt int color, int start, int end) {
        BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(color);
        sb.setSpan(backgroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return backgroundColorSpan;
    }

    /**
     * Builds the custom image span from two drawable resources. setRightExerciseSpan below uses
     * the one-resource constructor instead.
     */
    public static NewsmartImageSpan setLeftExerciseSpan(SpannableStringBuilder sb, Context context, @DrawableRes int textBgRes, @DrawableRes int arrowBgRes, int start, int end) {
        NewsmartImageSpan newsmartImageSpan = new NewsmartImageSpan(context, textBgRes, arrowBgRes);
        sb.setSpan(newsmartImageSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return newsmartImageSpan;
    }

    public static NewsmartImageSpan setRightExerciseSpan(SpannableStringBuilder sb, Context context, @DrawableRes int textBgRes, int start, int end) {
        NewsmartImageSpan newsmartImageSpan = new NewsmartImageSpan(context, textBgRes);
        sb.setSpan(newsmartImageSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return newsmartImageSpan;
    }

    /**
     * Same effect as setTextBackgroundColorSpan: one BackgroundColorSpan over start..end.
     */
    public static BackgroundColorSpan setExerciseTextBgSpan(SpannableStringBuilder sb, @ColorInt int color, int start, int end) {
        BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(color);
        sb.setSpan(backgroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return backgroundColorSpan;
    }

    public static ExerciseClickableSpan setExerciseClickableSpan(SpannableStringBuilder sb, ExerciseClickableSpan.OnSpanClickListener onExerciseClickListener, int start, int end) {
        ExerciseClickableSpan exerciseClickableSpan = new ExerciseClickableSpan(onExerciseClickListener);
        sb.setSpan(exerciseClickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return exerciseClickableSpan;
    }

    public static ArticleTranslationClickableSpan setArticleTranslationSpan(SpannableStringBuilder sb, ArticleTranslationClickableSpan.OnTranslateListener onTranslateListener, String text,
                                                                            int translationID, int start, int end) {
        // start and end go both into the span's constructor and into setSpan, so callers must pass
        // the offsets the span is meant to cover.
        ArticleTranslationClickableSpan articleTranslationClickableSpan = new ArticleTranslationClickableSpan(onTranslateListener, text, translationID, start, end);
        sb.setSpan(articleTranslationClickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return articleTranslationClickableSpan;
    }

    public static Rect getSpanLocation(Object span, TextView textView) {
        // The view's text must be a SpannableString here; any other CharSequence type makes this
        // cast throw ClassCastException.
        SpannableString buffer = (SpannableString) textView.getText();
        int spanStart = buffer.getSpanStart(span);
        int spanEnd = buffer.getSpanEnd(span);

        // getSpanStart returns -1 when the span isn't attached to this text, for example a span
        // taken from another view or one already removed, so such input yields null.
        if (spanStart == -1) {
            return null;
        }

        // getLayout is null until the view has been laid out; TipUtils checks it before calling
        // here.
        Layout layout = textView.getLayout();

        // x offsets of the positions before the first and after the last spanned character,
        // relative to the layout's left edge, so view padding and scroll aren't included.
        float startXCoordinates = layout.getPrimaryHorizontal(spanStart);
        float endXCoordinates = layout.getPrimaryHorizontal(spanEnd);

        int startLine = layout.getLineForOffset(spanStart);
        int endLine = layout.getLineForOffset(spanEnd);

        boolean spanIsMultiLine = startLine != endLine;

        Rect result = new Rect();

        if (!spanIsMultiLine) {
            layout.getLineBounds(startLine, result);
            result.left = (int) startXCoordinates;
            result.right = (int) endXCoordinates;
        } else {
            // getLineBounds sets right to the layout width, so a multi-line rect runs from the
            // start x on the first line to the full width, and from the first line's top down to
            // the last line's bottom.
            layout.getLineBounds(startLine, result);
            result.left = (int) startXCoordinates;

            Rect endLineBounds = new Rect();
            layout.getLineBounds(endLine, endLineBounds);
            result.bottom = endLineBounds.bottom;
        }
        return result;
    }
}
