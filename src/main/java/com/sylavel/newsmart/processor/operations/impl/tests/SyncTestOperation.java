/*
 * Collects the user's test answers from a content provider and passes them to a subclass to sync,
 * with a sync status flag around the work. doAuthWork marks the test unsynced and then walks the
 * question rows. For each question it reads that question's answer rows and keeps the correct flag
 * of a checked answer. It calls onSync only when at least one flag was kept, then marks the test
 * synced and finishes.
 */
package com.sylavel.newsmart.processor.operations.impl.tests;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.sylavel.newsmart.data.models.tests.answers.TestUserAnswers;
import com.sylavel.newsmart.processor.operations.AuthOperation;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

public abstract class SyncTestOperation extends AuthOperation<Void> {

    public SyncTestOperation(Context context) {
        super(context);
    }

    @Override
    protected final void doAuthWork() throws RetrofitError {
        // Cleared before any work, so if the loop or onSync throws, the status stays unsynced.
        setTestSyncStatus(false);

        ContentResolver contentResolver = mContext.getContentResolver();
        Cursor questionsCursor = contentResolver.query(
                getQuestionsUri(), null, null, null, null);

        List<Boolean> answeredQuestions = new ArrayList<>();

        // Only the first row of each answer cursor is read. A question with no answer row, or
        // whose first answer is not checked, adds nothing, so the list can be shorter than the
        // question count.
        while (questionsCursor.moveToNext()){
            String questionId = questionsCursor.getString(questionsCursor.getColumnIndex("_id"));

            Cursor answerCursor = contentResolver.query(
                    getAnswersUriByQuestionId(questionId), null, null, null, null);

            if(answerCursor.moveToNext()){
                String checkedWrapped = answerCursor.getString(answerCursor.getColumnIndex("checked"));
                // Boolean.parseBoolean gives true only for the text "true" in any letter case, so
                // null or any other value counts as unchecked.
                boolean isChecked = Boolean.parseBoolean(checkedWrapped);

                if(isChecked){
                    String isCorrectWrapped = answerCursor.getString(answerCursor.getColumnIndex("correct"));
                    boolean isCorrect = Boolean.parseBoolean(isCorrectWrapped);
                    answeredQuestions.add(isCorrect);
                }
            }

            answerCursor.close();
        }
        questionsCursor.close();

        TestUserAnswers userAnswers = new TestUserAnswers(answeredQuestions);

        if(!answeredQuestions.isEmpty()) {
            onSync(userAnswers);
        }
        setTestSyncStatus(true);

        sendResultAndFinish();
    }

    protected abstract Uri getAnswersUriByQuestionId(String questionId);

    protected abstract Uri getQuestionsUri();

    protected abstract void onSync(TestUserAnswers userAnswers);

    protected abstract void setTestSyncStatus(boolean isSynced);
}
