/*
 * Holds three integer point counts and carries them between Android components as a Parcelable.
 * writeToParcel writes grammar, reading and vocabulary in that order, and the private Parcel
 * constructor reads them back in the same order, so CREATOR rebuilds an equal object. These two
 * methods must change together.
 */
package com.sylavel.newsmart.data.models.activities.server;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

/**
 * An activity's points split by exercise section.
 */
public class PointsByTypeModel implements Parcelable {

    private int grammar;
    private int reading;
    private int vocabulary;

    /**
     * With nothing set, all three counts stay at the int default of 0.
     */
    public PointsByTypeModel() {
    }

    public int getGrammar() {
        return grammar;
    }

    public void setGrammar(int grammar) {
        this.grammar = grammar;
    }

    public int getReading() {
        return reading;
    }

    public void setReading(int reading) {
        this.reading = reading;
    }

    public int getVocabulary() {
        return vocabulary;
    }

    public void setVocabulary(int vocabulary) {
        this.vocabulary = vocabulary;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // A Parcel stores no field names, so these writes must keep the order the Parcel
        // constructor reads in. Swapping two lines would silently swap two counts.
        dest.writeInt(this.grammar);
        dest.writeInt(this.reading);
        dest.writeInt(this.vocabulary);
    }

    private PointsByTypeModel(Parcel in) {
        this.grammar = in.readInt();
        this.reading = in.readInt();
        this.vocabulary = in.readInt();
    }

    public static final Parcelable.Creator<PointsByTypeModel> CREATOR = new Parcelable.Creator<PointsByTypeModel>() {
        @Override
        public PointsByTypeModel createFromParcel(@NonNull Parcel source) {
            return new PointsByTypeModel(source);
        }

        @NonNull
        @Override
        public PointsByTypeModel[] newArray(int size) {
            return new PointsByTypeModel[size];
        }
    };
}
