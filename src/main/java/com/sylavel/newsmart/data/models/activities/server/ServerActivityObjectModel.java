/*
 * Carries the object an activity entry refers to: text fields, an icon, point counts and a
 * PointsByTypeModel breakdown. It is filled through setters after the no-argument constructor, and
 * it can be written to and rebuilt from an Android parcel. writeToParcel and the private parcel
 * constructor go through the twelve fields in the same fixed order, so any field added must go at
 * the same position in both. The two nested Parcelable fields are read back with their own class
 * loaders.
 */
package com.sylavel.newsmart.data.models.activities.server;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.sylavel.newsmart.data.models.progress.BadgeIconModel;

public class ServerActivityObjectModel implements Parcelable {
    private long id;
    private String title;
    private String avatar;
    private String comment;
    private String description;

    /**
     * Nested Parcelable; it is written with writeParcelable, so null is allowed and comes back as
     * null.
     */
    private BadgeIconModel icon;

    private String articleType;

    private String author;

    private int points;

    /**
     * Second nested Parcelable, handled like icon.
     */
    private PointsByTypeModel pointsByType;

    private String feed;

    private int allPoints;

    /**
     * Leaves strings and nested models null and the numbers zero until setters fill them in.
     */
    public ServerActivityObjectModel() {

    }

    public int getAllPoints() {
        return allPoints;
    }

    public String getArticleType() {
        return articleType;
    }

    public String getAuthor() {
        return author;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getComment() {
        return comment;
    }

    public String getDescription() {
        return description;
    }

    public String getFeed() {
        return feed;
    }

    public BadgeIconModel getIcon() {
        return icon;
    }

    public long getId() {
        return id;
    }

    public int getPoints() {
        return points;
    }

    public PointsByTypeModel getPointsByType() {
        return pointsByType;
    }

    public String getTitle() {
        return title;
    }

    public void setAllPoints(int allPoints) {
        this.allPoints = allPoints;
    }

    public void setArticleType(String articleType) {
        this.articleType = articleType;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFeed(String feed) {
        this.feed = feed;
    }

    public void setIcon(BadgeIconModel icon) {
        this.icon = icon;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setPointsByType(PointsByTypeModel pointsByType) {
        this.pointsByType = pointsByType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // Field order here is the wire format: id, title, avatar, comment, description, icon,
        // articleType, author, points, pointsByType, feed, allPoints.
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeString(this.avatar);
        dest.writeString(this.comment);
        dest.writeString(this.description);
        // writeParcelable records the concrete class name before the content, so the reader needs
        // a class loader that can resolve it.
        dest.writeParcelable(this.icon, flags);
        dest.writeString(this.articleType);
        dest.writeString(this.author);
        // points and allPoints are two separate ints and both are written; they are not derived
        // from each other here.
        dest.writeInt(this.points);
        dest.writeParcelable(this.pointsByType, flags);
        dest.writeString(this.feed);
        dest.writeInt(this.allPoints);
    }

    /**
     * Reads in exactly the order writeToParcel wrote; a mismatch would shift every later value,
     * for example putting a string into the icon slot.
     */
    private ServerActivityObjectModel(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        this.avatar = in.readString();
        this.comment = in.readString();
        this.description = in.readString();
        // Each nested read uses that type's class loader so its CREATOR can be found.
        this.icon = in.readParcelable(BadgeIconModel.class.getClassLoader());
        this.articleType = in.readString();
        this.author = in.readString();
        this.points = in.readInt();
        this.pointsByType = in.readParcelable(PointsByTypeModel.class.getClassLoader());
        this.feed = in.readString();
        this.allPoints = in.readInt();
    }

    /**
     * Android finds this static field to rebuild instances; newArray only allocates an empty array
     * of the given size.
     */
    public static final Parcelable.Creator<ServerActivityObjectModel> CREATOR = new Parcelable.Creator<ServerActivityObjectModel>() {
        @Override
        public ServerActivityObjectModel createFromParcel(@NonNull Parcel source) {
            return new ServerActivityObjectModel(source);
        }

        @NonNull
        @Override
        public ServerActivityObjectModel[] newArray(int size) {
            return new ServerActivityObjectModel[size];
        }
    };
}
