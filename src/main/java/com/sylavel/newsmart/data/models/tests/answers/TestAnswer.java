/*
 * Base answer to one test question: flags for checked, correct and synced, the question id, and
 * the chosen options as OptionAnswerModel entries. An answer is restored from a cursor row or a
 * parcel. persist saves it by asking the subclass for URIs: it looks for an existing row by
 * question id, builds an update or insert, fills it through buildOperation and applies it as a
 * one-operation batch. Flags are stored as the text of String.valueOf and options as a JSON array.
 */
package com.sylavel.newsmart.data.models.tests.answers;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.sylavel.newsmart.data.models.answers.util.OptionAnswerModel;
import com.sylavel.newsmart.utils.Log;
import com.sylavel.newsmart.utils.gson.GsonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * This class represents user's options for a particular test question
 * It's related with one test question
 */
@SuppressWarnings("unused")
public abstract class TestAnswer implements Parcelable {

    /**
     * Row id, set by the Cursor and Parcel constructors; persist matches rows by question id and
     * does not read this field.
     */
    protected long id;
    protected boolean checked;
    protected boolean synced;
    private String questionId;
    protected boolean correct;
    /**
     * Starts as an empty list, which the Parcel constructor fills in place and the Cursor
     * constructor keeps when the answer column is empty.
     */
    private List<OptionAnswerModel> options = new ArrayList<>();

    private static final String TAG = Log.getNormalizedTag(TestAnswer.class);

    public TestAnswer(String questionId) {
        this.questionId = questionId;
    }

    public TestAnswer() {
    }

    /**
     * Expects a cursor on a row. The flag columns hold text, and Boolean.valueOf gives true only
     * for "true" ignoring case, so null or any other text reads as false.
     */
    public TestAnswer(Cursor cursor) {
        Log.i(TAG, "{TestAnswer}: creating answer from cursor");
        this.id = cursor.getLong(cursor.getColumnIndex("_id"));
        Log.i(TAG, "{TestAnswer}: Id: " + this.id);
        this.questionId = cursor.getString(cursor.getColumnIndex("test_question_id"));
        Log.i(TAG, "{TestAnswer}: QuestionId: " + this.questionId);
        this.checked = Boolean.valueOf(cursor.getString(cursor.getColumnIndex("checked")));
        Log.i(TAG, "{TestAnswer}: checked: " + this.checked);
        this.correct = Boolean.valueOf(cursor.getString(cursor.getColumnIndex("correct")));
        Log.i(TAG, "{TestAnswer}: correct: " + this.correct);
        this.synced = Boolean.valueOf(cursor.getString(cursor.getColumnIndex("synced")));
        Log.i(TAG, "{TestAnswer}: synced: " + this.synced);
        int answersColumnIndex = cursor.getColumnIndex("answer");
        Log.i(TAG, "{TestAnswer}: answer column index: " + answersColumnIndex);
        String answersJson = cursor.getString(answersColumnIndex);
        Log.i(TAG, "{TestAnswer}: answers: " + answersJson);
        // An empty or null answer column leaves options as the initial empty list rather than
        // null.
        if (!TextUtils.isEmpty(answersJson)) {
            Log.i(TAG, "{TestAnswer}: ok, answers are not empty");
            Type optionsListType = new TypeToken<List<OptionAnswerModel>>() {
            }.getType();
            this.options = GsonUtil.getGsonParser().fromJson(answersJson, optionsListType);
            Log.i(TAG, "{TestAnswer}: Options are ready");
        }
        Log.i(TAG, "{TestAnswer}: Answer restored from cursor");
    }

    protected void buildOperation(ContentProviderOperation.Builder builder) {
        // Flags are stored as "true" or "false", the same text the Cursor constructor parses back.
        builder.withValue("checked", String.valueOf(checked));
        builder.withValue("synced", String.valueOf(synced));
        builder.withValue("correct", String.valueOf(correct));
        builder.withValue("test_question_id", questionId);
        // With no options the answer column is left out, so an update keeps the stored JSON and an
        // insert does not set that column.
        if (!options.isEmpty()) builder.withValue("answer", GsonUtil.getGsonParser().toJson(options));
    }

    public List<OptionAnswerModel> getOptions() {
        return options;
    }

    public void setOptions(List<OptionAnswerModel> options) {
        this.options = options;
    }

    public void persist(Context context) {
        Log.i(TAG, "{persist}: Persisting answer");
        ContentProviderOperation.Builder builder;
        // The by-question URI decides between update and insert: the first row returned supplies
        // the _id for an update, and no row means insert. Only the first row is used, even if
        // several match.
        Uri uri = getAnswersUriByQuestionId(questionId);
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor.moveToNext()) {
            Log.i(TAG, "{persist}: Updating");
            String id = cursor.getString(cursor.getColumnIndex("_id"));
            builder = ContentProviderOperation.newUpdate(getAnswerUriById(id));
        } else {
            Log.i(TAG, "{persist}: Inserting");
            builder = ContentProviderOperation.newInsert(getAnswersUri());
        }

        // Closed before the batch runs, once the id, the only value needed from it, has been read.
        cursor.close();

        buildOperation(builder);

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        operations.add(builder.build());

        try {
            // Failures are printed and not rethrown, so a caller cannot tell whether the row was
            // saved.
            context.getContentResolver().applyBatch("com.sylavel.newsmart.provider", operations);
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    protected abstract Uri getAnswersUri();
    protected abstract Uri getAnswerUriById(String id);
    protected abstract Uri getAnswersUriByQuestionId(String questionId);

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        Log.i(TAG, "[" + id + "]: {setChecked}: " + checked);
        this.checked = checked;
    }

    public boolean isSynced() {
        return synced;
    }

    public void setSynced(boolean synced) {
        Log.i(TAG, "[" + id + "]: {setSynced}: " + synced);
        this.synced = synced;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public boolean isCorrect() {
        return correct;
    }

    public void setCorrect(boolean correct) {
        Log.i(TAG, "[" + id + "]: {setCorrect}: " + correct);
        this.correct = correct;
    }

    /**
     * Wraps only the options list; the flags, the row id and the question id are not part of the
     * result.
     */
    public ServerTestAnswer getServerEntity() {
        return new ServerTestAnswer(options);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeByte(checked ? (byte) 1 : (byte) 0);
        dest.writeByte(correct ? (byte) 1 : (byte) 0);
        dest.writeByte(synced ? (byte) 1 : (byte) 0);
        dest.writeString(questionId);
        // Order here must match the Parcel constructor: id, the three flags, question id, then
        // options.
        dest.writeTypedList(options);
    }

    @SuppressWarnings("unchecked")
    protected TestAnswer(@NonNull Parcel in) {
        id = in.readLong();
        checked = in.readByte() != 0;
        correct = in.readByte() != 0;
        synced = in.readByte() != 0;
        questionId = in.readString();
        // readTypedList fills the list already in options, which the field initializer created
        // before this body runs.
        in.readTypedList(options, OptionAnswerModel.CREATOR);
    }

    private static final class ServerTestAnswer {
        private final List<OptionAnswerModel> options;

        private ServerTestAnswer(List<OptionAnswerModel> options) {
            this.options = options;
        }
    }
}
