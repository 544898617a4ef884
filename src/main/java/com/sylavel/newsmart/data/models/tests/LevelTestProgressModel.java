/*
 * Plain Parcelable holder for a level test's progress: two flags and two integer percentages, set
 * through setters. writeToParcel and the private Parcel constructor must handle the four fields in
 * the same order: finished, passed, percentage, correctPercentage. CREATOR rebuilds instances
 * through that constructor.
 */
package com.sylavel.newsmart.data.models.tests;

import android.os.Parcel;
import android.os.Parcelable;

public class LevelTestProgressModel implements Parcelable {

  public LevelTestProgressModel() {
  }

  private boolean finished;
  private boolean passed;
  private int percentage;
  private int correctPercentage;

  public int getCorrectPercentage() {
    return correctPercentage;
  }

  public void setCorrectPercentage(int correctPercentage) {
    this.correctPercentage = correctPercentage;
  }

  public boolean isFinished() {
    return finished;
  }

  public void setFinished(boolean finished) {
    this.finished = finished;
  }

  public boolean isPassed() {
    return passed;
  }

  public void setPassed(boolean passed) {
    this.passed = passed;
  }

  public int getPercentage() {
    return percentage;
  }

  public void setPercentage(int percentage) {
    this.percentage = percentage;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Booleans go out as one byte each, 1 for true and 0 for false, and the reader treats any
    // non-zero byte as true.
    dest.writeByte(finished ? (byte) 1 : (byte) 0);
    dest.writeByte(passed ? (byte) 1 : (byte) 0);
    dest.writeInt(percentage);
    dest.writeInt(correctPercentage);
  }

  /**
   * Reads in exactly the order writeToParcel wrote, so a new field has to be added at the same
   * position in both.
   */
  private LevelTestProgressModel(Parcel in) {
    finished = in.readByte() != 0;
    passed = in.readByte() != 0;
    percentage = in.readInt();
    correctPercentage = in.readInt();
  }

  public static final Parcelable.Creator<LevelTestProgressModel> CREATOR = new Parcelable.Creator<LevelTestProgressModel>() {
    @Override
    public LevelTestProgressModel createFromParcel(Parcel source) {
      return new LevelTestProgressModel(source);
    }

    @Override
    public LevelTestProgressModel[] newArray(int size) {
      return new LevelTestProgressModel[size];
    }
  };
}
