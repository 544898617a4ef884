/*
 * Base for locally stored exercise answers: it holds the row id, the owning exercise id and the
 * checked and synced flags. A row can be rebuilt from a cursor, and persist writes the answer
 * through the content provider. persist updates the row for the exercise if one exists, otherwise
 * inserts a new one, and fills the values through buildOperation, which subclasses extend to add
 * their own columns. Subclasses also supply getServerEntity.
 */
package com.sylavel.newsmart.data.models.answers;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.sylavel.newsmart.provider.NewsmartContract;

import java.util.ArrayList;

public abstract class BaseAnswerModel {

    /**
     * Only set when built from a cursor; persist never writes it, so a new row's id comes from the
     * provider.
     */
    protected long id;

    protected boolean checked;
    /**
     * Exercise id used as the key in persist: it selects the row to update and is stored as
     * exercise_id.
     */
    protected long foreignKeyId;

    protected boolean synced;

    public BaseAnswerModel() {
    }

    public BaseAnswerModel(long exerciseId) {
        foreignKeyId = exerciseId;
    }

    public BaseAnswerModel(Cursor cursor) {
        id = cursor.getLong(cursor.getColumnIndex("_id"));
        foreignKeyId = cursor.getLong(cursor.getColumnIndex("exercise_id"));
        // The flags are stored as the strings "true" or "false" by buildOperation; Boolean.valueOf
        // gives true only for "true" ignoring case, so null or any other text reads as false.
        checked = Boolean.valueOf(cursor.getString(cursor.getColumnIndex("checked")));
        synced = Boolean.valueOf(cursor.getString(cursor.getColumnIndex("synced")));
    }

    public long getId() {
        return id;
    }

    public long getExerciseId() {
        return foreignKeyId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isSynced() {
        return synced;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public abstract BaseAnswerForServer getServerEntity();

    /**
     * Each call does one query and then one batch holding a single operation.
     */
    public void persist(Context context) {
        final Uri answerUri = NewsmartContract.ExerciseAnswers.buildAnswersUriByExerciseId(String.valueOf(foreignKeyId));
        final Cursor cursor = context.getContentResolver().query(answerUri, null, null, null, null);

        // Update the stored answer if one exists, otherwise insert a new one
        ContentProviderOperation.Builder operation;
        // Any row returned for this exercise turns the write into an update on the exercise-scoped
        // URI, which hits the matching row instead of adding a second one.
        if (cursor.moveToNext()) {
            operation = ContentProviderOperation.newUpdate(answerUri);
        } else {
            operation = ContentProviderOperation.newInsert(NewsmartContract.ExerciseAnswers.CONTENT_URI);
        }
        cursor.close();

        // Virtual call, so subclass columns such as the answer payload go into the same operation.
        buildOperation(operation);
        final ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        operations.add(operation.build());

        try {
            // Errors are only printed; persist returns normally even when nothing was stored.
            context.getContentResolver().applyBatch("com.sylavel.newsmart.provider", operations);
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    protected void buildOperation(ContentProviderOperation.Builder operation) {
        operation.withValue("exercise_id", foreignKeyId);
        operation.withValue("checked", String.valueOf(checked));
        operation.withValue("synced", String.valueOf(synced));
    }

    public static abstract class BaseAnswerForServer {

    }

    @Override
    public String toString() {
        return "BaseAnswerModel{" +
                "id=" + id +
                ", foreignKeyId=" + foreignKeyId +
                ", checked=" + checked +
                ", synced=" + synced +
                '}';
    }
}
