/*
 * Base for activity records loaded from a local database row. The constructor reads the shared
 * columns with getColumnIndexOrThrow, so a missing column throws, while subclasses look up their
 * own columns with getColumnIndex. toServerModel builds the outgoing server model, and each
 * subclass adds its own fields to it.
 */
package com.sylavel.newsmart.data.models.activities.local;

import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.sylavel.newsmart.data.models.activities.server.ServerActivityModel;
import com.sylavel.newsmart.data.models.activities.server.ServerActivityObjectModel;
import com.sylavel.newsmart.ui.activities.base.BaseActivity;

import java.util.Date;

public abstract class UserActivityModel {
    /**
     * Kept only so toServerModel can turn it back into the server action string.
     */
    private final int mAction;
    protected final long mId;
    protected final int mCategory;
    protected final int mType;
    protected final String mTitle;
    protected final Date mCreatedAt;
    protected final int mPosition;
    protected final long mContentId;

    UserActivityModel(@NonNull Cursor cursor) {
        mId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        mCategory = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
        // mType holds the label string resource derived from the category, so category 1 gives the
        // week label.
        mType = UserActivityFactory.getLabelResByCategory(mCategory);
        mTitle = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        // created_at is stored as epoch milliseconds.
        mCreatedAt = new Date(cursor.getLong(cursor.getColumnIndexOrThrow("created_at")));
        mPosition = cursor.getInt(cursor.getColumnIndexOrThrow("position"));
        mContentId = cursor.getLong(cursor.getColumnIndexOrThrow("content_id"));
        mAction = cursor.getInt(cursor.getColumnIndexOrThrow("action"));
    }

    public long getUserActivityId() {
        return mId;
    }

    public int getCategory() {
        return mCategory;
    }

    @StringRes
    public int getType() {
        return mType;
    }

    public String getTitle() {
        return mTitle;
    }

    public Date getCreatedAt() {
        return mCreatedAt;
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * Launches Article or Badge Screen
     */
    public abstract void launchViewer(@NonNull BaseActivity activity);

    /**
     * Creates a fresh model and entity on each call; subclasses rely on getEntity being set here.
     * An unknown stored action makes getActionTypeString throw.
     */
    public ServerActivityModel toServerModel() {
        ServerActivityModel activity = new ServerActivityModel();
        activity.setId(mId);
        activity.setAction(UserActivityFactory.getActionTypeString(mAction));
        activity.setCreatedAt(mCreatedAt);
        activity.setEntity(new ServerActivityObjectModel());
        activity.getEntity().setId(mContentId);
        activity.getEntity().setTitle(mTitle);
        return activity;
    }
}
