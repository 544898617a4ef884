/*
 * Holds an option's text and whether it is correct, and round-trips them through a Parcel. Outside
 * the class the fields can only be read. The private no-argument constructor leaves them at null
 * and false until they are filled.
 */
package com.sylavel.newsmart.data.models.exercise.misc;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

/**
 * One option of a choice exercise or test question, read from JSON: the option text and whether it
 * is a right one.
 */
public class OptionModel implements Parcelable {

    private String option;
    private boolean correct;

    private OptionModel() {
    }

    public String getOption() {
        return option;
    }

    public boolean isCorrect() {
        return correct;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(this.option);
        // The text is written first, then one byte. The Parcel constructor reads in that order and
        // turns any non-zero byte into true, so 1 gives correct and 0 gives not.
        dest.writeByte(correct ? (byte) 1 : (byte) 0);
    }

    private OptionModel(Parcel in) {
        this.option = in.readString();
        this.correct = in.readByte() != 0;
    }

    public static final Parcelable.Creator<OptionModel> CREATOR = new Parcelable.Creator<OptionModel>() {
        @Override
        public OptionModel createFromParcel(@NonNull Parcel source) {
            return new OptionModel(source);
        }

        @NonNull
        @Override
        public OptionModel[] newArray(int size) {
            return new OptionModel[size];
        }
    };
}
