/*
 * Holds a badge icon's main URL plus optional medium and small variant URLs, and parcels them for
 * passing between Android components. The variant objects are created lazily by their getters and
 * setters, so a new model returns "" for either variant with no setup. writeToParcel and the
 * private Parcel constructor must keep the same field order: url, then small, then medium.
 */
package com.sylavel.newsmart.data.models.progress;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

public class BadgeIconModel implements Parcelable {

    /**
     * Starts as "" but can become null through the setter, the String constructor or a parcelled
     * null.
     */
    private String url = "";

    private IconVariant medium;
    private IconVariant small;

    public BadgeIconModel() {
    }

    public BadgeIconModel(String url) {
        this.url = url;
    }

    /**
     * Creates an empty variant on the first call, so an absent variant reads as "" instead of
     * throwing; setMedium shares the same lazy creation.
     */
    public String getMedium() {
        if (medium == null) {
            medium = new IconVariant();
        }

        return medium.url;
    }

    public void setMedium(String url) {
        if (medium == null) {
            medium = new IconVariant();
        }

        medium.url = url;
    }

    public String getSmall() {
        if (small == null) {
            small = new IconVariant();
        }

        return small.url;
    }

    public void setSmall(String url) {
        if (small == null) {
            small = new IconVariant();
        }

        small.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(this.url);
        // The order here is read back by BadgeIconModel(Parcel), small before medium; swapping one
        // side alone would exchange the two URLs.
        dest.writeParcelable(this.small, 0);
        dest.writeParcelable(this.medium, 0);
    }

    /**
     * Wraps a single URL so that each icon size can be parcelled as its own object.
     */
    private static class IconVariant implements Parcelable {
        private String url = "";

        public IconVariant() {
        }

        public IconVariant(String url) {
            this.url = url;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(@NonNull Parcel dest, int flags) {
            dest.writeString(this.url);
        }

        private IconVariant(Parcel in) {
            this.url = in.readString();
        }

        public static final Parcelable.Creator<IconVariant> CREATOR = new Parcelable.Creator<IconVariant>() {
            @Override
            public IconVariant createFromParcel(@NonNull Parcel source) {
                return new IconVariant(source);
            }

            @NonNull
            @Override
            public IconVariant[] newArray(int size) {
                return new IconVariant[size];
            }
        };
    }

    private BadgeIconModel(Parcel in) {
        this.url = in.readString();
        // IconVariant's class loader is passed so that readParcelable can locate the nested
        // class's CREATOR.
        this.small = in.readParcelable(IconVariant.class.getClassLoader());
        this.medium = in.readParcelable(IconVariant.class.getClassLoader());
    }

    public static final Parcelable.Creator<BadgeIconModel> CREATOR = new Parcelable.Creator<BadgeIconModel>() {
        @Override
        public BadgeIconModel createFromParcel(@NonNull Parcel source) {
            return new BadgeIconModel(source);
        }

        @NonNull
        @Override
        public BadgeIconModel[] newArray(int size) {
            return new BadgeIconModel[size];
        }
    };
}
