/*
 * Lists saved-for-later articles, using the base adapter's row layout and binding unchanged.
 */
package com.sylavel.newsmart.ui.adapters.articles;

import android.database.Cursor;

import com.sylavel.newsmart.ui.activities.base.BaseActivity;

public class SavedForLaterArticlesAdapter extends BaseArticlesAdapter {

    public SavedForLaterArticlesAdapter(final BaseActivity parent, final Cursor c) {
        super(parent, c);
    }
}
