/*
 * Local activity record for a comment on an article. It adds the avatar URL and comment text from
 * the row to the server entity. Tapping the record opens the article through the parent class.
 */
package com.sylavel.newsmart.data.models.activities.local;

import android.database.Cursor;

import com.sylavel.newsmart.data.models.activities.server.ServerActivityModel;
import com.sylavel.newsmart.data.models.activities.server.ServerActivityObjectModel;

public class CommentUserActivityModel extends TypeArticleUserActivityModel {
    protected final String mAvatarUrl;
    protected final String mComment;

    CommentUserActivityModel(Cursor cursor) {
        super(cursor);
        mAvatarUrl = cursor.getString(cursor.getColumnIndex("avatar"));
        mComment = cursor.getString(cursor.getColumnIndex("comment"));
    }

    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    public String getComment() {
        return mComment;
    }

    @Override
    public ServerActivityModel toServerModel() {
        // The parent has already set the id, title and article type on the entity before these two
        // fields are added.
        ServerActivityModel activity = super.toServerModel();
        ServerActivityObjectModel entity = activity.getEntity();
        entity.setAvatar(mAvatarUrl);
        entity.setComment(mComment);
        return activity;
    }
}
