/*
 * Uploads exercise answers that are checked but not yet synced, one at a time, and records each
 * server reply. For every pending answer row it reads the exercise's type, builds the matching
 * answer model from the same cursor row and sends it. On success, a single provider batch marks
 * the row synced and inserts any badges the reply carries. Rows whose exercise is missing, whose
 * type has no model or whose reply is null are deleted. Rows whose send throws stay unsynced. The
 * result is false when nothing is pending and true after a full pass.
 */
package com.sylavel.newsmart.processor.operations.impl.article;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;

import com.sylavel.newsmart.data.models.answers.BaseAnswerModel;
import com.sylavel.newsmart.data.models.answers.exercises.ChoiceAnswerModel;
import com.sylavel.newsmart.data.models.answers.exercises.FillInAnswerModel;
import com.sylavel.newsmart.data.models.answers.exercises.MatchingAnswerModel;
import com.sylavel.newsmart.data.models.answers.exercises.SentenceScrambleAnswerModel;
import com.sylavel.newsmart.data.models.answers.exercises.TrueFalseAnswerModel;
import com.sylavel.newsmart.data.models.answers.exercises.WordScrambleAnswerModel;
import com.sylavel.newsmart.data.models.answers.responses.AnswerResponseWrapper;
import com.sylavel.newsmart.data.models.exercise.misc.ExerciseType;
import com.sylavel.newsmart.data.models.progress.BadgeModel;
import com.sylavel.newsmart.data.net.NewsmartApi;
import com.sylavel.newsmart.processor.operations.AuthOperation;
import com.sylavel.newsmart.provider.NewsmartContract;
import com.sylavel.newsmart.utils.Log;
import com.sylavel.newsmart.utils.MixpanelUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

public class SyncAnswersOperation extends AuthOperation<Boolean> {

    private static final String TAG = Log.getNormalizedTag(SyncAnswersOperation.class);

    /**
     * Taken once from the constructor's context and used by every helper below.
     */
    private final ContentResolver mResolver;

    public SyncAnswersOperation(Context context) {
        super(context);

        mResolver = context.getContentResolver();
    }

    @Override
    protected void doAuthWork() throws RetrofitError {
        // Booleans are stored as the strings "true" and "false", so the selection compares text
        // values.
        Cursor answersCursor = mResolver.query(NewsmartContract.ExerciseAnswers.CONTENT_URI, null,
                "checked=?AND synced=? ",
                new String[] {
                        Boolean.TRUE.toString(),
                        Boolean.FALSE.toString() }, null);

        // A null, empty or unpositionable cursor ends the run early with a false result.
        if (answersCursor == null || answersCursor.getCount() == 0 || !answersCursor.moveToFirst()) {
            if (answersCursor != null) answersCursor.close();

            Log.w(TAG, "{doAuthWork}: Nothing to sync");
            sendResult(false);
            finish();
            return;
        }

        do {
            // The answer row points at its exercise, and the exercise row supplies the type code.
            long exerciseId = answersCursor.getLong(answersCursor.getColumnIndex("exercise_id"));

            Cursor e = mResolver.query(NewsmartContract.Exercises.buildUriById(exerciseId), new String[]{
                    "type"}, null, null, null);

            // Without its exercise the answer's type, and so its model, cannot be found, so the
            // answer row is deleted.
            if (e == null || e.getCount() == 0 || !e.moveToFirst()) {
                Log.w(TAG, "Can't find corresponding exercise for articleId");
                removeAnswer(answersCursor);

                if (e != null) e.close();

                continue;
            }

            // Column 0 is "type", the only column in the projection.
            ExerciseType type = ExerciseType.getType(e.getInt(0));

            BaseAnswerModel answerModel = getAnswerByType(type, answersCursor);
            if (answerModel == null) {
                Log.w(TAG, "Can't find answer by type: " + type);
                removeAnswer(answersCursor);

                e.close();

                continue;
            }
            AnswerResponseWrapper response;
            try {
                response = NewsmartApi.sendAnswer(answerModel);
            } catch (Throwable throwable) {
                // The failure is reported but the row keeps synced=false, so a later run picks it
                // up again.
                sendError(throwable);
                e.close();

                // In a do-while, continue jumps to the moveToNext() condition, so the loop still
                // advances to the next answer.
                continue;
            }

            if (response != null) {
                persistResponse(response);

                Log.i(TAG, "Answer [" + answerModel.getId() +
                        "] was synced successfully");
            } else {
                Log.w(TAG, "Response is null");
                e.close();

                // removeAnswer reads _id from the cursor's current row, so it must run before the
                // cursor moves.
                removeAnswer(answersCursor);

                continue;
            }

            e.close();
        } while (answersCursor.moveToNext());
        answersCursor.close();

        // True is sent even if some answers in this pass failed or were deleted.
        sendResult(true);
        finish();
    }

    /**
     * Deletes the answer under the cursor's current position, found by its _id column.
     */
    private void removeAnswer(Cursor answerCursor) {
        mResolver.delete(NewsmartContract.ExerciseAnswers
                .buildUriById(answerCursor.getLong(answerCursor
                        .getColumnIndex("_id"))), null, null);
    }

    /**
     * Maps the exercise type code to the answer model that reads its fields from the cursor row.
     * Codes 2 and 3 share ChoiceAnswerModel. Any code outside 0 to 6 yields null, and the caller
     * then deletes the answer.
     */
    private BaseAnswerModel getAnswerByType(ExerciseType type, Cursor answerCursor) {
        BaseAnswerModel answerModel;

        switch (type.get()) {
            case 0:
                answerModel = new TrueFalseAnswerModel(answerCursor);
                break;
            case 1:
                answerModel = new FillInAnswerModel(answerCursor);
                break;
            case 2:
            case 3:
                answerModel = new ChoiceAnswerModel(answerCursor);
                break;
            case 4:
                answerModel = new WordScrambleAnswerModel(answerCursor);
                break;
            case 5:
                answerModel = new SentenceScrambleAnswerModel(answerCursor);
                break;
            case 6:
                answerModel = new MatchingAnswerModel(answerCursor);
                break;
            default:
                answerModel = null;
        }

        return answerModel;
    }

    /**
     * Sets the answer's synced flag and inserts the reply's badges in one applyBatch call on the
     * provider authority. An exception from applyBatch is only logged and is not passed to the
     * caller.
     */
    private void persistResponse(AnswerResponseWrapper responseWrapper) {
        ArrayList<ContentProviderOperation> opBatch = new ArrayList<>();

        BaseAnswerModel answer = responseWrapper.getAnswer();

        ContentProviderOperation.Builder syncFlagUpdateOp = ContentProviderOperation
                .newUpdate(NewsmartContract.ExerciseAnswers
                        .buildUriById(answer.getId()));
        // The row id comes from the answer echoed in the reply, not from the cursor.
        syncFlagUpdateOp.withValue("synced", String.valueOf(true));

        opBatch.add(syncFlagUpdateOp.build());

        addBadgesToBatch(responseWrapper, opBatch);

        try {
            mResolver.applyBatch("com.sylavel.newsmart.provider", opBatch);
        } catch (RemoteException | OperationApplicationException e) {
            Log.e(TAG, "Badges batch applying error", e);
        }
    }

    /**
     * Adds one insert per badge in the reply. setShown(false) runs before buildOperation, so the
     * inserted row carries the not-shown state. Each badge is tracked in Mixpanel here, before the
     * batch is applied.
     */
    private void addBadgesToBatch(AnswerResponseWrapper responseWrapper,
                                  ArrayList<ContentProviderOperation> operations) {
        final List<BadgeModel> badges = responseWrapper.getAnswerResponseModel().getBadges();

        if (badges.size() > 0) {
            for (BadgeModel badge : badges) {
                Log.i(TAG, "New Badge: " + badge.getTitle());

                ContentProviderOperation.Builder builder = ContentProviderOperation
                        .newInsert(NewsmartContract.Badges.CONTENT_URI);
                badge.setShown(false);
                badge.buildOperation(builder);
                operations.add(builder.build());

                MixpanelUtils.trackUserReceivesBadge(mContext, badge);
            }
        }
    }
}
