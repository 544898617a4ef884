/*
 * Pairs an option's text with a selected flag and passes the pair through a Parcel. Outside the
 * class, the public constructor is the only way to set the values. There are no setters, so each
 * instance keeps what it was built with.
 */
package com.sylavel.newsmart.data.models.answers.util;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

/**
 * The user's state of one option: its text and whether it is selected.
 */
public class OptionAnswerModel implements Parcelable {

    private String option;
    private boolean selected;

    private OptionAnswerModel() {
    }

    public OptionAnswerModel(String option, boolean selected) {
        this.option = option;
        this.selected = selected;
    }

    public String getOption() {
        return option;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(this.option);
        // The flag travels as one byte, 1 or 0. The Parcel constructor turns any non-zero byte
        // back into true, and it must read after the string, because this is the write order.
        dest.writeByte(selected ? (byte) 1 : (byte) 0);
    }

    private OptionAnswerModel(Parcel in) {
        this.option = in.readString();
        this.selected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<OptionAnswerModel> CREATOR = new Parcelable.Creator<OptionAnswerModel>() {
        @Override
        public OptionAnswerModel createFromParcel(@NonNull Parcel source) {
            return new OptionAnswerModel(source);
        }

        @NonNull
        @Override
        public OptionAnswerModel[] newArray(int size) {
            return new OptionAnswerModel[size];
        }
    };
}
