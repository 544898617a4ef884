/*
 * Holds three lists of activity records, grouped as today, week and old, and carries them across
 * Android parcels. The lists have getters but no setters, and the public no-argument constructor
 * leaves all three null. writeToParcel and the private parcel constructor must treat the lists in
 * the same order, and each element is rebuilt through ServerActivityModel.CREATOR.
 */
package com.sylavel.newsmart.data.models.activities.server;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.util.List;

public class ServerActivitiesModel implements Parcelable {

    private List<ServerActivityModel> oldActivities;
    private List<ServerActivityModel> todayActivities;
    private List<ServerActivityModel> weekActivities;

    public ServerActivitiesModel() {

    }

    public List<ServerActivityModel> getOldActivities() {
        return oldActivities;
    }

    public List<ServerActivityModel> getTodayActivities() {
        return todayActivities;
    }

    public List<ServerActivityModel> getWeekActivities() {
        return weekActivities;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // Order is today, week, old; the parcel constructor reads in this same order, so changing
        // one side alone would silently swap the lists.
        dest.writeTypedList(this.todayActivities);
        dest.writeTypedList(this.weekActivities);
        dest.writeTypedList(this.oldActivities);
    }

    private ServerActivitiesModel(Parcel in) {
        // The lists are still null here, so they are created from the parcel
        this.todayActivities = in.createTypedArrayList(ServerActivityModel.CREATOR);
        this.weekActivities = in.createTypedArrayList(ServerActivityModel.CREATOR);
        this.oldActivities = in.createTypedArrayList(ServerActivityModel.CREATOR);
    }

    /**
     * Android finds this static CREATOR field to rebuild the model from a parcel; it hands the
     * parcel to the private constructor.
     */
    public static final Parcelable.Creator<ServerActivitiesModel> CREATOR = new Parcelable.Creator<ServerActivitiesModel>() {
        @Override
        public ServerActivitiesModel createFromParcel(@NonNull Parcel source) {
            return new ServerActivitiesModel(source);
        }

        @NonNull
        @Override
        public ServerActivitiesModel[] newArray(int size) {
            return new ServerActivitiesModel[size];
        }
    };
}
