/*
 * Answer to a placement test question. State, parceling and persistence all come from TestAnswer;
 * this class only routes persist to the PlacementTestAnswers tables by returning their collection,
 * by-id and by-question URIs.
 */
package com.sylavel.newsmart.data.models.tests.answers;

import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.support.annotation.NonNull;

import com.sylavel.newsmart.provider.NewsmartContract;

public class PlacementTestAnswer extends TestAnswer {

    public PlacementTestAnswer(String questionId) {
        super(questionId);
    }

    public PlacementTestAnswer() {
    }

    public PlacementTestAnswer(Cursor cursor) {
        super(cursor);
    }

    protected PlacementTestAnswer(@NonNull Parcel in) {
        super(in);
    }

    @Override
    protected Uri getAnswersUri() {
        return NewsmartContract.PlacementTestAnswers.CONTENT_URI;
    }

    @Override
    protected Uri getAnswerUriById(String id) {
        return NewsmartContract.PlacementTestAnswers.buildUriById(id);
    }

    @Override
    protected Uri getAnswersUriByQuestionId(String questionId) {
        return NewsmartContract.PlacementTestAnswers.buildAnswersUriByQuestionId(questionId);
    }

    /**
     * Found by reflection when readParcelable in PlacementTestModel restores its answer.
     */
    public static final Creator<PlacementTestAnswer> CREATOR = new Creator<PlacementTestAnswer>() {
        @Override
        public PlacementTestAnswer createFromParcel(@NonNull Parcel in) {
            return new PlacementTestAnswer(in);
        }

        @Override
        @NonNull
        public PlacementTestAnswer[] newArray(int size) {
            return new PlacementTestAnswer[size];
        }
    };
}
