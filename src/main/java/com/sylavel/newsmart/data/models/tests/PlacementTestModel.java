/*
 * Question model for placement tests whose user answer is typed as PlacementTestAnswer. The base
 * cursor constructor fills the shared question columns, and this class then parses the user_answer
 * JSON column. For parceling, the base fields go first and the answer is appended last, and the
 * Parcel constructor reads them back in that order.
 */
package com.sylavel.newsmart.data.models.tests;

import android.database.Cursor;
import android.os.Parcel;
import android.support.annotation.NonNull;

import com.sylavel.newsmart.data.models.tests.answers.PlacementTestAnswer;
import com.sylavel.newsmart.utils.gson.GsonUtil;

public class PlacementTestModel extends TestModel<PlacementTestAnswer> {

    public static final Creator<PlacementTestModel> CREATOR = new Creator<PlacementTestModel>() {
        @Override
        public PlacementTestModel createFromParcel(@NonNull Parcel in) {
            return new PlacementTestModel(in);
        }

        @Override
        @NonNull
        public PlacementTestModel[] newArray(int size) {
            return new PlacementTestModel[size];
        }
    };

    public PlacementTestModel() {
    }

    public PlacementTestModel(Cursor cursor) {
        super(cursor);
        String answerJson = cursor.getString(cursor.getColumnIndex("user_answer"));
        // The user_answer column holds the JSON that TestModel.buildOperation wrote from
        // userAnswer.
        userAnswer = GsonUtil.getGsonParser().fromJson(answerJson, PlacementTestAnswer.class);
    }

    public PlacementTestModel(@NonNull Parcel in) {
        super(in);
        userAnswer = in.readParcelable(PlacementTestAnswer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(userAnswer, flags);
    }
}
