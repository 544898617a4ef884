/*
 * Holds the badges from the server's reply to a sent answer, lets callers loop over them with
 * for-each, and moves them between Android components as a Parcelable. Only the badge list goes
 * through the parcel: writeToParcel writes it and the private Parcel constructor reads it back in
 * the same order.
 */
package com.sylavel.newsmart.data.models.answers.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.sylavel.newsmart.data.models.answers.BaseAnswerModel;
import com.sylavel.newsmart.data.models.progress.BadgeModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Model of general JSON object after server response to the request of sending the answers to the exercise.
 */
public class AnswerResponseModel implements Iterable<BadgeModel>, Parcelable {

    private BaseAnswerModel.BaseAnswerForServer mUserAnswer;
    private List<BadgeModel> badges;

    public List<BadgeModel> getBadges() {
        // A null list gives a new empty list on each call, so items added to that result are not
        // kept.
        return badges != null ? badges : new ArrayList<BadgeModel>();
    }

    @Override
    public Iterator<BadgeModel> iterator() {
        return getBadges().iterator();
    }

    public AnswerResponseModel() {
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(badges);
    }

    private AnswerResponseModel(Parcel in) {
        // Must mirror writeToParcel: the list is read into a fresh ArrayList, building each
        // element with BadgeModel.CREATOR.
        badges = new ArrayList<>();
        in.readTypedList(badges, BadgeModel.CREATOR);
    }

    public static final Parcelable.Creator<AnswerResponseModel> CREATOR = new Parcelable.Creator<AnswerResponseModel>() {
        @Override
        public AnswerResponseModel createFromParcel(Parcel source) {
            return new AnswerResponseModel(source);
        }

        @Override
        public AnswerResponseModel[] newArray(int size) {
            return new AnswerResponseModel[size];
        }
    };
}
