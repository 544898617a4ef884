/*
 * Models one activity entry as an id, an action string, a creation time and a nested
 * ServerActivityObjectModel, with setters for filling it and Parcelable support for passing it on.
 * writeToParcel and the private parcel constructor handle the fields in the same order: id,
 * action, time, then entity.
 */
package com.sylavel.newsmart.data.models.activities.server;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.util.Date;

public class ServerActivityModel implements Parcelable {
    private long id;
    private String action;
    private Date createdAt;

    private ServerActivityObjectModel entity;

    public ServerActivityModel() {

    }

    public long getId() {
        return id;
    }

    public String getAction() {
        return action;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public ServerActivityObjectModel getEntity() {
        return entity;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public void setEntity(ServerActivityObjectModel entity) {
        this.entity = entity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.action);
        // A null date is written as -1 so the reader can restore null; a Date whose getTime is
        // exactly -1 (one millisecond before the epoch) would also come back as null.
        dest.writeLong(this.createdAt != null ? this.createdAt.getTime() : -1);
        dest.writeParcelable(this.entity, flags);
    }

    private ServerActivityModel(Parcel in) {
        this.id = in.readLong();
        this.action = in.readString();
        long tmpCreatedAt = in.readLong();
        this.createdAt = tmpCreatedAt == -1 ? null : new Date(tmpCreatedAt);
        // The nested model's class loader is passed so readParcelable can find its CREATOR; a null
        // entity written by writeParcelable comes back as null.
        this.entity = in.readParcelable(ServerActivityObjectModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<ServerActivityModel> CREATOR = new Parcelable.Creator<ServerActivityModel>() {
        @Override
        public ServerActivityModel createFromParcel(@NonNull Parcel source) {
            return new ServerActivityModel(source);
        }

        @NonNull
        @Override
        public ServerActivityModel[] newArray(int size) {
            return new ServerActivityModel[size];
        }
    };
}
