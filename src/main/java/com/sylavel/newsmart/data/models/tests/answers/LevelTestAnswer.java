/*
 * Answer to a level test question. It inherits all state, storage and parceling from TestAnswer
 * and supplies only the three content provider URIs from the LevelTestAnswers contract that
 * persist uses to look up, update or insert a row.
 */
package com.sylavel.newsmart.data.models.tests.answers;

import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.support.annotation.NonNull;

import com.sylavel.newsmart.provider.NewsmartContract;

public class LevelTestAnswer extends TestAnswer {

    public LevelTestAnswer(String questionId) {
        super(questionId);
    }

    public LevelTestAnswer() {
    }

    public LevelTestAnswer(Cursor cursor) {
        super(cursor);
    }

    protected LevelTestAnswer(@NonNull Parcel in) {
        super(in);
    }

    @Override
    protected Uri getAnswersUri() {
        return NewsmartContract.LevelTestAnswers.CONTENT_URI;
    }

    @Override
    protected Uri getAnswerUriById(String id) {
        return NewsmartContract.LevelTestAnswers.buildUriById(id);
    }

    @Override
    protected Uri getAnswersUriByQuestionId(String questionId) {
        return NewsmartContract.LevelTestAnswers.buildAnswersUriByQuestionId(questionId);
    }

    /**
     * Rebuilds answers through the protected Parcel constructor, which reads the fields in
     * TestAnswer's order.
     */
    public static final Creator<LevelTestAnswer> CREATOR = new Creator<LevelTestAnswer>() {
        @Override
        public LevelTestAnswer createFromParcel(@NonNull Parcel in) {
            return new LevelTestAnswer(in);
        }

        @Override
        @NonNull
        public LevelTestAnswer[] newArray(int size) {
            return new LevelTestAnswer[size];
        }
    };
}
