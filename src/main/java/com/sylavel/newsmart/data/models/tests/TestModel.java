/*
 * Shared state and storage for a test question: identifiers, texts, an option list and the user's
 * answer of the subclass's answer type. Rows are read through the Cursor constructor and written
 * back through buildOperation, which use the same column names, with options and userAnswer stored
 * as JSON text. Parceling covers every field except userAnswer, which each subclass appends after
 * calling super and reads back after the base constructor.
 */
package com.sylavel.newsmart.data.models.tests;

import android.content.ContentProviderOperation;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.sylavel.newsmart.data.models.exercise.misc.OptionModel;
import com.sylavel.newsmart.utils.gson.GsonUtil;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Base for a test question kept in a content provider row and passed around as a Parcelable.
 * TestAnswer here is a type variable, bounded by the answers class of the same name.
 */
@SuppressWarnings("unused")
public abstract class TestModel<TestAnswer extends com.sylavel.newsmart.data.models.tests.answers.TestAnswer> implements Parcelable {

    protected String id;
    protected String ifCorrect;
    protected String imageUrl;
    protected String question;
    protected String sentenceInQuestion;
    /**
     * Stored as one JSON array in the options column and as a typed list in parcels.
     */
    protected List<OptionModel> options;
    /**
     * Left unset by both base constructors; subclasses assign it from the user_answer column or
     * from the parcel.
     */
    protected TestAnswer userAnswer;

    public TestModel() {
    }

    /**
     * Expects a cursor already positioned on a row that has every column named below.
     */
    public TestModel(Cursor cursor) {
        this.id = cursor.getString(cursor.getColumnIndex("_id"));
        this.ifCorrect = cursor.getString(cursor.getColumnIndex("if_correct"));
        this.imageUrl = cursor.getString(cursor.getColumnIndex("image_url"));
        this.question = cursor.getString(cursor.getColumnIndex("question"));
        this.sentenceInQuestion = cursor.getString(cursor.getColumnIndex("sentence_in_question"));

        String optionsJson = cursor.getString(cursor.getColumnIndex("options"));
        // The anonymous TypeToken subclass keeps the generic List<OptionModel> type, so Gson
        // builds OptionModel elements rather than untyped maps.
        Type optionModelType = new TypeToken<List<OptionModel>>() {
        }.getType();
        this.options = GsonUtil.getGsonParser().fromJson(optionsJson, optionModelType);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIfCorrect() {
        return ifCorrect;
    }

    public void setIfCorrect(String ifCorrect) {
        this.ifCorrect = ifCorrect;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getSentenceInQuestion() {
        return sentenceInQuestion;
    }

    public void setSentenceInQuestion(String sentenceInQuestion) {
        this.sentenceInQuestion = sentenceInQuestion;
    }

    public List<OptionModel> getOptions() {
        return options;
    }

    public void setOptions(List<OptionModel> options) {
        this.options = options;
    }

    public TestAnswer getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(TestAnswer userAnswer) {
        this.userAnswer = userAnswer;
    }

    /**
     * Fills the builder with one value per column, using the same keys the Cursor constructor
     * reads, so a row written here reads back into the same fields. userAnswer becomes JSON in
     * user_answer, which only the subclass cursor constructors parse.
     */
    public void buildOperation(ContentProviderOperation.Builder builder) {
        builder.withValue("_id", id);
        builder.withValue("if_correct", ifCorrect);
        builder.withValue("image_url", imageUrl);
        builder.withValue("question", question);
        builder.withValue("sentence_in_question", sentenceInQuestion);
        builder.withValue("options", GsonUtil.getGsonParser().toJson(options));
        builder.withValue("user_answer", GsonUtil.getGsonParser().toJson(userAnswer));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(ifCorrect);
        dest.writeString(imageUrl);
        dest.writeString(question);
        dest.writeString(sentenceInQuestion);
        // userAnswer is not written here; subclasses write it after calling this method.
        dest.writeTypedList(options);
    }

    @SuppressWarnings("unchecked")
    protected TestModel(@NonNull Parcel in) {
        id = in.readString();
        ifCorrect = in.readString();
        imageUrl = in.readString();
        question = in.readString();
        sentenceInQuestion = in.readString();
        options = in.createTypedArrayList(OptionModel.CREATOR);
    }

    @Override
    public String toString() {
        // Includes only id, question and the answer's own toString, not the other texts or the
        // options.
        final StringBuilder sb = new StringBuilder("TestModel {");
        sb.append("id='").append(id).append('\'');
        sb.append(", question='").append(question).append('\'');
        sb.append(", userAnswer=").append(userAnswer);
        sb.append('}');
        return sb.toString();
    }
}
