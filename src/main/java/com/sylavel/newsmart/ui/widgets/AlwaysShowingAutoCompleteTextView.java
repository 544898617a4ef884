package com.sylavel.newsmart.ui.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

/**
 * AutoCompleteTextView that filters from the first character on (an empty text lists every
 * item) and opens its drop-down when it gains focus or is tapped.
 */
public class AlwaysShowingAutoCompleteTextView extends AutoCompleteTextView {

    public AlwaysShowingAutoCompleteTextView(Context context) {
        super(context);
    }

    public AlwaysShowingAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean enoughToFilter() {
        return true;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            showSuggestions();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final boolean handled = super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP && isEnabled() && hasFocus() && !isPopupShowing()) {
            showSuggestions();
        }
        return handled;
    }

    /**
     * The filter result opens the drop-down, as it does after typing.
     */
    private void showSuggestions() {
        if (getAdapter() != null && getWindowToken() != null) {
            performFiltering(getText(), 0);
        }
    }
}
