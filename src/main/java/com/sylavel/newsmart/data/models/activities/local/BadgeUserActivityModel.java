/*
 * Local activity record for an earned badge. It reads the description and icon URL from the row,
 * uses them to open the badge screen, and adds both to the server model.
 */
package com.sylavel.newsmart.data.models.activities.local;

import android.database.Cursor;
import android.support.annotation.NonNull;

import com.sylavel.newsmart.data.models.activities.server.ServerActivityModel;
import com.sylavel.newsmart.data.models.activities.server.ServerActivityObjectModel;
import com.sylavel.newsmart.data.models.progress.BadgeIconModel;
import com.sylavel.newsmart.data.models.progress.BadgeModel;
import com.sylavel.newsmart.ui.activities.badge.BadgeActivity;
import com.sylavel.newsmart.ui.activities.base.BaseActivity;

public class BadgeUserActivityModel extends UserActivityModel {
    protected final String mDescription;
    protected final String mIconUrl;

    BadgeUserActivityModel(Cursor cursor) {
        super(cursor);
        mDescription = cursor.getString(cursor.getColumnIndex("description"));
        mIconUrl = cursor.getString(cursor.getColumnIndex("badge_icon"));
    }

    @Override
    public void launchViewer(@NonNull BaseActivity activity) {
        // Rebuilds a badge from the stored row, using the content id as the badge id, and marks it
        // shown before opening it as a single badge.
        BadgeModel badge = new BadgeModel();
        badge.setId(mContentId);
        badge.setTitle(mTitle);
        badge.setDescription(mDescription);
        badge.setImageUrl(mIconUrl);
        badge.setShown(true);

        BadgeActivity.launchForSingle(activity, badge);
    }

    /**
     * The generic content id doubles as the badge id.
     */
    public long getBadgeId() {
        return mContentId;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    @Override
    public ServerActivityModel toServerModel() {
        ServerActivityModel activity = super.toServerModel();
        ServerActivityObjectModel entity = activity.getEntity();
        entity.setDescription(mDescription);
        // The server entity expects the icon wrapped in a BadgeIconModel, not a bare URL.
        entity.setIcon(new BadgeIconModel(mIconUrl));
        return activity;
    }
}
