package com.sylavel.newsmart.utils.spans;

import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.sylavel.newsmart.utils.Log;

/**
 * Clickable span without data of its own: a click logs a warning and calls the single
 * OnSpanClickListener given to the constructor.
 */
public class ExerciseClickableSpan extends ClickableSpan {
    private static final String TAG = Log.getNormalizedTag(ExerciseClickableSpan.class);

    private OnSpanClickListener mListener;

    public ExerciseClickableSpan(OnSpanClickListener listener) {
        mListener = listener;
    }

    /**
     * Left empty so the text keeps its normal look, without ClickableSpan's default underline and
     * link color.
     */
    @Override
    public void updateDrawState(@NonNull TextPaint ds) {

    }

    @Override
    public void onClick(@NonNull View widget) {
        Log.w(TAG, "on span click");
        mListener.onSpanClick();
    }

    public interface OnSpanClickListener {
        void onSpanClick();
    }
}
