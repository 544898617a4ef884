/*
 * Holds an immutable pair of an optional Integer and a String that can pass between Android
 * components as a Parcelable. Equality and hashing are by value, so equal pairs match in hashed
 * collections.
 */
package com.sylavel.newsmart.utils;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

public class Pairs {

    public static class DictionaryPair implements Parcelable {
        public final Integer first;
        public final String second;


        public DictionaryPair(Integer first, String second) {
            this.first = first;
            this.second = second;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof DictionaryPair)) return false;

            DictionaryPair that = (DictionaryPair) o;

            // equals and hashCode accept a null first and expect second to be non-null.
            return (first == null ? that.first == null : first.equals(that.first)) && second.equals(that.second);

        }

        @Override
        public int hashCode() {
            // Combines both hashes with the usual 31 multiplier, using 0 for a null first, so
            // equal pairs hash alike.
            int result = first != null ? first.hashCode() : 0;
            result = 31 * result + second.hashCode();
            return result;
        }

        @Override
        public int describeContents() {
            // 0 because the pair holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(@NonNull Parcel dest, int flags) {
            // writeValue records the value's type, so a null first survives the round trip; this
            // write order must match the read order in the Parcel constructor.
            dest.writeValue(this.first);
            dest.writeString(this.second);
        }

        private DictionaryPair(Parcel in) {
            // Reads in the same order as writeToParcel; the class loader lets readValue rebuild
            // the Integer.
            this.first = (Integer) in.readValue(Integer.class.getClassLoader());
            this.second = in.readString();
        }

        /**
         * Android uses this CREATOR to rebuild single pairs and arrays of pairs from a Parcel.
         */
        public static final Creator<DictionaryPair> CREATOR = new Creator<DictionaryPair>() {
            @Override
            public DictionaryPair createFromParcel(@NonNull Parcel source) {
                return new DictionaryPair(source);
            }

            @NonNull
            @Override
            public DictionaryPair[] newArray(int size) {
                return new DictionaryPair[size];
            }
        };
    }
}
