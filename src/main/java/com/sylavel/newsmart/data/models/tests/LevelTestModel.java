/*
 * Question model for level tests whose user answer is typed as LevelTestAnswer. The base cursor
 * constructor fills the shared question columns, and this class then parses the user_answer JSON
 * column. For parceling, the base fields go first and the answer is appended last, so reading must
 * follow that order.
 */
package com.sylavel.newsmart.data.models.tests;

import android.database.Cursor;
import android.os.Parcel;
import android.support.annotation.NonNull;

import com.sylavel.newsmart.data.models.tests.answers.LevelTestAnswer;
import com.sylavel.newsmart.data.models.tests.answers.PlacementTestAnswer;
import com.sylavel.newsmart.utils.gson.GsonUtil;

@SuppressWarnings("unused")
public class LevelTestModel extends TestModel<LevelTestAnswer> {

    public static final Creator<LevelTestModel> CREATOR = new Creator<LevelTestModel>() {
        @Override
        public LevelTestModel createFromParcel(@NonNull Parcel in) {
            return new LevelTestModel(in);
        }

        @Override
        @NonNull
        public LevelTestModel[] newArray(int size) {
            return new LevelTestModel[size];
        }
    };

    public LevelTestModel() {
    }

    public LevelTestModel(Cursor cursor) {
        super(cursor);
        String answerJson = cursor.getString(cursor.getColumnIndex("user_answer"));
        userAnswer = GsonUtil.getGsonParser().fromJson(answerJson, LevelTestAnswer.class);
    }

    public LevelTestModel(@NonNull Parcel in) {
        super(in);
        // Must run after super(in), since the answer is the last value writeToParcel writes.
        userAnswer = in.readParcelable(PlacementTestAnswer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(userAnswer, flags);
    }
}
