/*
 * Holds a user's weekly progress: points and accuracy for vocabulary, grammar and reading, a
 * weekly exercise count with its greeting text, and a list of badges. It is a plain getter/setter
 * holder whose only logic is Parcelable support, so it can be passed between Android components.
 * writeToParcel and the private Parcel constructor must handle the fields in the same order. The
 * badge list is written as typed Parcelables and rebuilt through BadgeModel's CREATOR.
 */
package com.sylavel.newsmart.data.models.progress;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.util.List;

public class UserProgressModel implements Parcelable{
    private int vocabularyWeeklyPoints;
    private int grammarWeeklyPoints;
    private int readingWeeklyPoints;
    private int weeklyExercisesCount;
    /**
     * Text shown alongside the weekly exercise count; null until set.
     */
    private String weeklyExercisesGreeting;
    private int vocabularyAccuracy;
    private int grammarAccuracy;
    private int readingAccuracy;
    /**
     * Held by reference: setBadges stores the given list and getBadges returns that same list, so
     * changes made through either side are shared.
     */
    private List<BadgeModel> badges;

    public List<BadgeModel> getBadges() {
        return badges;
    }

    public void setBadges(List<BadgeModel> badges) {
        this.badges = badges;
    }

    public int getGrammarAccuracy() {
        return grammarAccuracy;
    }

    public void setGrammarAccuracy(int grammarAccuracy) {
        this.grammarAccuracy = grammarAccuracy;
    }

    public int getGrammarWeeklyPoints() {
        return grammarWeeklyPoints;
    }

    public void setGrammarWeeklyPoints(int grammarWeeklyPoints) {
        this.grammarWeeklyPoints = grammarWeeklyPoints;
    }

    public int getReadingAccuracy() {
        return readingAccuracy;
    }

    public void setReadingAccuracy(int readingAccuracy) {
        this.readingAccuracy = readingAccuracy;
    }

    public int getReadingWeeklyPoints() {
        return readingWeeklyPoints;
    }

    public void setReadingWeeklyPoints(int readingWeeklyPoints) {
        this.readingWeeklyPoints = readingWeeklyPoints;
    }

    public int getVocabularyAccuracy() {
        return vocabularyAccuracy;
    }

    public void setVocabularyAccuracy(int vocabularyAccuracy) {
        this.vocabularyAccuracy = vocabularyAccuracy;
    }

    public int getVocabularyWeeklyPoints() {
        return vocabularyWeeklyPoints;
    }

    public void setVocabularyWeeklyPoints(int vocabularyWeeklyPoints) {
        this.vocabularyWeeklyPoints = vocabularyWeeklyPoints;
    }

    public int getWeeklyExercisesCount() {
        return weeklyExercisesCount;
    }

    public void setWeeklyExercisesCount(int weeklyExercisesCount) {
        this.weeklyExercisesCount = weeklyExercisesCount;
    }

    public String getWeeklyExercisesGreeting() {
        return weeklyExercisesGreeting;
    }

    public void setWeeklyExercisesGreeting(String weeklyExercisesGreeting) {
        this.weeklyExercisesGreeting = weeklyExercisesGreeting;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each int is written in a fixed slot. Reordering, adding or removing a line here without the
     * matching change in the Parcel constructor shifts every later value, for example putting an
     * accuracy figure into a points field.
     */
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(this.vocabularyWeeklyPoints);
        dest.writeInt(this.grammarWeeklyPoints);
        dest.writeInt(this.readingWeeklyPoints);
        dest.writeInt(this.weeklyExercisesCount);
        dest.writeString(this.weeklyExercisesGreeting);
        dest.writeInt(this.vocabularyAccuracy);
        dest.writeInt(this.grammarAccuracy);
        dest.writeInt(this.readingAccuracy);
        // Writes the list as an item count followed by each BadgeModel in turn.
        dest.writeTypedList(this.badges);
    }

    /**
     * Creates an empty model for callers to fill through the setters; every int starts at 0, and
     * the greeting and badges start as null.
     */
    public UserProgressModel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; the ints are positional, so a
     * mismatch silently swaps values instead of failing.
     */
    private UserProgressModel(Parcel in) {
        this.vocabularyWeeklyPoints = in.readInt();
        this.grammarWeeklyPoints = in.readInt();
        this.readingWeeklyPoints = in.readInt();
        this.weeklyExercisesCount = in.readInt();
        this.weeklyExercisesGreeting = in.readString();
        this.vocabularyAccuracy = in.readInt();
        this.grammarAccuracy = in.readInt();
        this.readingAccuracy = in.readInt();
        // badges is still null here, so the list has to be created from the parcel
        this.badges = in.createTypedArrayList(BadgeModel.CREATOR);
    }

    /**
     * Android finds this field by name when it unparcels a UserProgressModel, so it has to stay
     * public, static and named CREATOR.
     */
    public static final Parcelable.Creator<UserProgressModel> CREATOR = new Parcelable.Creator<UserProgressModel>() {
        @Override
        public UserProgressModel createFromParcel(@NonNull Parcel source) {
            return new UserProgressModel(source);
        }

        @NonNull
        @Override
        public UserProgressModel[] newArray(int size) {
            return new UserProgressModel[size];
        }
    };
}
