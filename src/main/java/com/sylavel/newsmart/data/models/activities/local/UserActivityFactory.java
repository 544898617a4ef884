/*
 * Maps activity actions between server strings, stored integer codes and model classes.
 * getActionType turns a server string into a code, getActionTypeString reverses that when records
 * are sent back, and getFromCursor picks the subclass for a row by its action column. In all
 * three, unknown input is logged through Log.c and thrown as IllegalArgumentException.
 */
package com.sylavel.newsmart.data.models.activities.local;

import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.utils.Log;

public class UserActivityFactory {
    /**
     * Server action strings; these must match exactly, case included.
     */
    private static final String ACTION_COMMENT = "commented article";
    private static final String ACTION_BADGE = "earned badge";
    private static final String ACTION_FINISHED = "finished article";
    private static final String ACTION_STARTED = "started article";

    /**
     * Codes stored in the action column; each one pairs with one of the action strings above.
     */
    public static final int ACTION_TYPE_COMMENT = 0;
    public static final int ACTION_TYPE_BADGE = 1;
    public static final int ACTION_TYPE_FINISHED = 2;
    public static final int ACTION_TYPE_STARTED = 3;

    /**
     * Values of the type column, which UserActivityModel reads as the category.
     */
    public static final int CATEGORY_TODAY = 0;
    public static final int CATEGORY_WEEK = 1;
    public static final int CATEGORY_OLD = 2;

    public static final int POSITION_MIDDLE = -1;
    public static final int POSITION_FIRST = 0;
    public static final int POSITION_LAST = 1;
    public static final int POSITION_SINGLE = 2;

    /**
     * For example, "earned badge" gives 1, while "Earned badge" throws.
     */
    public static int getActionType(@NonNull String action) {
        switch (action) {
            case ACTION_COMMENT:
                return ACTION_TYPE_COMMENT;
            case ACTION_BADGE:
                return ACTION_TYPE_BADGE;
            case ACTION_FINISHED:
                return ACTION_TYPE_FINISHED;
            case ACTION_STARTED:
                return ACTION_TYPE_STARTED;
            default: {
                IllegalArgumentException exception = new IllegalArgumentException("Unknown Activity Action: " +  action);
                Log.c(exception);
                throw exception;
            }
        }
    }

    /**
     * Inverse of getActionType, used when a stored record is turned back into a server model.
     */
    public static String getActionTypeString(int actionType) {
        switch (actionType) {
            case ACTION_TYPE_COMMENT:
                return ACTION_COMMENT;
            case ACTION_TYPE_BADGE:
                return ACTION_BADGE;
            case ACTION_TYPE_FINISHED:
                return ACTION_FINISHED;
            case ACTION_TYPE_STARTED:
                return ACTION_STARTED;
            default: {
                IllegalArgumentException exception = new IllegalArgumentException("Unknown Activity Action type: " +  actionType);
                Log.c(exception);
                throw exception;
            }
        }
    }

    /**
     * Never throws: any unknown category, such as 5 or -1, falls back to the "old" label.
     */
    @StringRes
    public static int getLabelResByCategory(int category) {
        switch (category) {
            case CATEGORY_TODAY: return R.string.label_profile_activity_category_today;
            case CATEGORY_WEEK: return R.string.label_profile_activity_category_week;
            default: return R.string.label_profile_activity_category_old;
        }
    }

    /**
     * The cursor must already be on a row; the chosen constructor reads the rest of that row's
     * columns.
     */
    public static UserActivityModel getFromCursor(@NonNull Cursor cursor) {
        int action = cursor.getInt(cursor.getColumnIndex("action"));
        switch (action) {
            case ACTION_TYPE_COMMENT: return new CommentUserActivityModel(cursor);
            case ACTION_TYPE_BADGE: return new BadgeUserActivityModel(cursor);
            case ACTION_TYPE_FINISHED: return new FinishedArticleUserActivityModel(cursor);
            case ACTION_TYPE_STARTED: return new StartedArticleUserActivityModel(cursor);
            default: {
                IllegalArgumentException exception = new IllegalArgumentException("Unknown Activity Action: " +  action);
                Log.c(exception);
                throw exception;
            }
        }
    }
}
