/*
 * Represents a badge with id, title, description, icon URL and a shown flag. It can be built from
 * a database Cursor row, written back through the app's content provider, or parcelled. The column
 * names read in the Cursor constructor are the same ones set in buildOperation, so a row that is
 * read and then persisted keeps its columns, with shown stored as 1 or 0. persist does the write
 * on a new thread, first querying the row by id to choose between update and insert.
 */
package com.sylavel.newsmart.data.models.progress;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.support.annotation.NonNull;

import com.sylavel.newsmart.provider.NewsmartContract;

import java.util.ArrayList;

public class BadgeModel implements Parcelable {
    private long id;
    private String title;
    private String description;
    private BadgeIconModel icon;
    /**
     * In the database this is an int column where only 1 counts as true.
     */
    private boolean shown = false;

    public BadgeModel() {
        icon = new BadgeIconModel();
    }

    /**
     * Reads columns by name from the cursor's current row, so the caller must position the cursor
     * first. Only the main icon URL is loaded; the medium and small variants stay empty.
     */
    public BadgeModel(Cursor cursor) {
        id = cursor.getLong(cursor.getColumnIndex("_id"));
        title = cursor.getString(cursor.getColumnIndex("title"));
        description = cursor.getString(cursor.getColumnIndex("description"));
        icon = new BadgeIconModel();
        icon.setUrl(cursor.getString(cursor.getColumnIndex("badge_url")));
        shown = cursor.getInt(cursor.getColumnIndex("shown")) == 1;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return icon.getUrl();
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImageUrl(String iconUrl) {
        this.icon.setUrl(iconUrl);
    }

    /**
     * Puts every persisted column into the builder. persist uses the same values for both its
     * update and insert builders, so a new column has to be added here to reach the database
     * either way.
     */
    public void buildOperation(ContentProviderOperation.Builder builder) {
        builder.withValue("_id", id);
        builder.withValue("title", title);
        builder.withValue("description", description);
        builder.withValue("badge_url", icon.getUrl());
        builder.withValue("shown", this.shown ? 1 : 0);
    }

    /**
     * Returns at once, and the query and write run on a background thread. Fields are read when
     * that thread runs, so changes made after calling persist can still be saved.
     */
    public void persist(Context context) {
        final ContentResolver resolver = context.getApplicationContext().getContentResolver();
        final BadgeModel instance = this;

        new Thread(new Runnable() {
            @Override
            public void run() {
                ContentProviderOperation.Builder builder;
                Cursor query = resolver.query(NewsmartContract.Badges.buildUriById(instance.id), null, null, null, null);
                // A row found for this id is updated in place; otherwise a new row is inserted at
                // the table URI, with the id carried in its values.
                if (query.moveToFirst()) {
                    builder = ContentProviderOperation.newUpdate(NewsmartContract.Badges.buildUriById(instance.id));
                } else {
                    builder = ContentProviderOperation.newInsert(NewsmartContract.Badges.CONTENT_URI);
                }

                instance.buildOperation(builder);

                ArrayList<ContentProviderOperation> operations = new ArrayList<>(1);
                operations.add(builder.build());
                // Failures are only printed, so the caller is never told whether the write
                // happened.
                try {
                    resolver.applyBatch("com.sylavel.newsmart.provider", operations);
                } catch (RemoteException | OperationApplicationException e) {
                    e.printStackTrace();
                }

                // Reached after applyBatch returns or throws one of the two caught exceptions.
                query.close();
            }
        }).start();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeParcelable(this.icon, flags);
        // Stores the boolean as a byte; the Parcel constructor treats any non-zero byte as true.
        dest.writeByte(this.shown ? (byte) 1 : (byte) 0);
    }

    private BadgeModel(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        this.description = in.readString();
        // The read order must match writeToParcel exactly: id, title, description, icon, shown.
        this.icon = in.readParcelable(BadgeIconModel.class.getClassLoader());
        this.shown = in.readByte() != 0;
    }

    public static final Parcelable.Creator<BadgeModel> CREATOR = new Parcelable.Creator<BadgeModel>() {
        @Override
        public BadgeModel createFromParcel(@NonNull Parcel source) {
            return new BadgeModel(source);
        }

        @NonNull
        @Override
        public BadgeModel[] newArray(int size) {
            return new BadgeModel[size];
        }
    };
}
