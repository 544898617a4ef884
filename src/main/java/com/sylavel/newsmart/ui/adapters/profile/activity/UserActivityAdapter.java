/*
 * Maps each row of a user-activity cursor to a row view by reading the row's integer "action"
 * column as its row type. The annotation lists four delegate classes, and each one names one of
 * the constants below as the item type it draws. A row whose action value matches none of these
 * constants has no delegate listed here.
 */
package com.sylavel.newsmart.ui.adapters.profile.activity;

import android.content.Context;
import android.database.Cursor;

import com.sylavel.newsmart.ui.adapters.profile.activity.delegates.BadgeUserActivityDelegate;
import com.sylavel.newsmart.ui.adapters.profile.activity.delegates.CommentUserActivityDelegate;
import com.sylavel.newsmart.ui.adapters.profile.activity.delegates.FinishedArticleUserActivityDelegate;
import com.sylavel.newsmart.ui.adapters.profile.activity.delegates.StartedArticleUserActivityDelegate;
import com.sylavel.newsmart.utils.adapters.annotations.DelegateAdapters;
import com.sylavel.newsmart.utils.adapters.impl.BaseDelegatingCursorAdapter;

@DelegateAdapters(delegateAdapters = {
        CommentUserActivityDelegate.class,
        BadgeUserActivityDelegate.class,
        FinishedArticleUserActivityDelegate.class,
        StartedArticleUserActivityDelegate.class
})
public class UserActivityAdapter extends BaseDelegatingCursorAdapter {

    // These values are the ones stored in the "action" column, and each must equal the itemType of
    // exactly one listed delegate.
    public static final int TYPE_COMMENTED_ARTICLE = 0;
    public static final int TYPE_BADGE_EARNED = 1;
    public static final int TYPE_FINISHED_ARTICLE = 2;
    public static final int TYPE_STARTED_ARTICLE = 3;

    public UserActivityAdapter(final Context context, final Cursor cursor) {
        super(context, cursor, true);
    }

    @Override
    protected int getRowType(final Cursor cursor) {
        // getColumnIndexOrThrow throws IllegalArgumentException if the cursor has no "action"
        // column; an action of 1, for example, selects the badge delegate.
        return cursor.getInt(cursor.getColumnIndexOrThrow("action"));
    }
}
