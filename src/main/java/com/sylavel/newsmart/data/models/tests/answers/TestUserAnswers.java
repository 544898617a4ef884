/*
 * Parcelable wrapper around a list of Boolean values, one per user answer, with accessors to
 * replace the list. writeList writes it and the private Parcel constructor reads it back into a
 * new ArrayList. toString renders it as, for example, {userAnswers=[true, false]}.
 */
package com.sylavel.newsmart.data.models.tests.answers;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class TestUserAnswers implements Parcelable {

    private List<Boolean> userAnswers = new ArrayList<>();

    /**
     * Keeps the caller's list itself, so later changes to that list show through getUserAnswers.
     */
    public TestUserAnswers(List<Boolean> userAnswers) {
        this.userAnswers = userAnswers;
    }

    public List<Boolean> getUserAnswers() {
        return userAnswers;
    }

    public void setUserAnswers(List<Boolean> userAnswers) {
        this.userAnswers = userAnswers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeList(this.userAnswers);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{userAnswers=");
        sb.append(userAnswers);
        sb.append('}');
        return sb.toString();
    }

    private TestUserAnswers(@NonNull Parcel in) {
        this.userAnswers = new ArrayList<Boolean>();
        // readList appends into the list passed in, so a new ArrayList is assigned first; it ends
        // up holding the values in the order written.
        in.readList(this.userAnswers, ArrayList.class.getClassLoader());
    }

    public static final Creator<TestUserAnswers> CREATOR = new Creator<TestUserAnswers>() {
        @Override
        public TestUserAnswers createFromParcel(@NonNull Parcel source) {return new TestUserAnswers(source);}

        @Override
        @NonNull
        public TestUserAnswers[] newArray(int size) {return new TestUserAnswers[size];}
    };
}
