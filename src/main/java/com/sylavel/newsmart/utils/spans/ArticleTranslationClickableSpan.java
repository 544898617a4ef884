/*
 * Clickable span that holds one word with its paragraph index and start/end offsets, and passes
 * all four unchanged to the OnTranslateListener given at construction when the text is clicked.
 */
package com.sylavel.newsmart.utils.spans;

import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.sylavel.newsmart.utils.Log;

public class ArticleTranslationClickableSpan extends ClickableSpan {
    private static final String TAG = Log.getNormalizedTag(ArticleTranslationClickableSpan.class);

    private final OnTranslateListener mListener;
    private final String mWord;
    private final int mParagraphIndex;
    private final int mStart;
    private final int mEnd;

    public ArticleTranslationClickableSpan(OnTranslateListener listener, String word, int paragraphIndex, int start, int end) {
        mListener = listener;
        mWord = word;
        mParagraphIndex = paragraphIndex;
        mStart = start;
        mEnd = end;
    }

    /**
     * Left empty so the text keeps its own paint, without the underline and link color that
     * ClickableSpan applies by default.
     */
    @Override
    public void updateDrawState(@NonNull TextPaint ds) {

    }

    @Override
    public void onClick(@NonNull View widget) {
        // A null listener makes every click throw, so callers must supply one.
        mListener.onTranslate(mWord, mParagraphIndex, mStart, mEnd);
    }

    public interface OnTranslateListener {
        void onTranslate(String word, int paragraphIndex, int start, int end);
    }
}
