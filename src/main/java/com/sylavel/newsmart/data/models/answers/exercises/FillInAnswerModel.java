/*
 * Stores a fill-in answer as a list of strings, kept as a Gson JSON array in the "answer" column.
 * Reading from a cursor parses that column, buildOperation writes it back only when the list is
 * non-empty, and getServerEntity hands the same list to a private server-side wrapper.
 */
package com.sylavel.newsmart.data.models.answers.exercises;

import android.content.ContentProviderOperation;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.sylavel.newsmart.data.models.answers.BaseAnswerModel;
import com.sylavel.newsmart.utils.gson.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class FillInAnswerModel extends BaseAnswerModel {

    private List<String> answers = new ArrayList<>();

    public FillInAnswerModel(long exerciseId) {
        super(exerciseId);
    }

    public FillInAnswerModel(Cursor cursor) {
        super(cursor);
        String answers = cursor.getString(cursor.getColumnIndex("answer"));
        if (!TextUtils.isEmpty(answers)) {
            // The local named answers shadows the field, hence this.answers on the left; a stored
            // ["a","b"] gives a two-item list.
            this.answers = GsonUtil.getGsonParser().fromJson(answers, new TypeToken<List<String>>() {}.getType());
        }
    }

    @Override
    protected void buildOperation(ContentProviderOperation.Builder builder) {
        super.buildOperation(builder);
        if (!answers.isEmpty()) {
            // The local string again shadows the field, so the list is read through this.answers.
            String answers = GsonUtil.getGsonParser().toJson(this.answers);
            builder.withValue("answer", answers);
        }
    }

    @Override
    public BaseAnswerForServer getServerEntity() {
        // The wrapper keeps the list itself, not a copy.
        return new FillInForServer(answers);
    }

    public List<String> getAnswers() {
        return answers;
    }

    public void setAnswers(List<String> answers) {
        this.answers = answers;
    }

    private static final class FillInForServer extends BaseAnswerForServer {

        private final List<String> answers;

        private FillInForServer(List<String> answers) {
            this.answers = answers;
        }

        @Override
        public String toString() {
            return "{" +
                    "answers=" + answers +
                    '}';
        }
    }
}
