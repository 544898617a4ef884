/*
 * Holds a user's answer to a choice exercise as a list of option answers, kept in the "answer"
 * column as a Gson JSON array. The cursor constructor rebuilds the list from that column after the
 * base class reads its own fields, buildOperation writes the list back, and getServerEntity wraps
 * the same list for sending to the server.
 */
package com.sylavel.newsmart.data.models.answers.exercises;

import android.content.ContentProviderOperation;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.sylavel.newsmart.data.models.answers.BaseAnswerModel;
import com.sylavel.newsmart.data.models.answers.util.OptionAnswerModel;
import com.sylavel.newsmart.utils.gson.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class ChoiceAnswerModel extends BaseAnswerModel {

    /**
     * Starts as an empty list rather than null, so buildOperation can call isEmpty before any
     * options are set; setOptions should also be given a non-null list.
     */
    private List<OptionAnswerModel> options = new ArrayList<>();

    public ChoiceAnswerModel(long exerciseId) {
        super(exerciseId);
    }

    public ChoiceAnswerModel(Cursor cursor) {
        super(cursor);
        String answers = cursor.getString(cursor.getColumnIndex("answer"));
        // TextUtils.isEmpty is true for both a null and a blank column, so in either case the list
        // stays empty.
        if (!TextUtils.isEmpty(answers)) {
            options = GsonUtil.getGsonParser().fromJson(answers, new TypeToken<List<OptionAnswerModel>>() {
            }.getType());
        }
    }

    @Override
    protected void buildOperation(ContentProviderOperation.Builder builder) {
        super.buildOperation(builder);
        // An empty list adds no "answer" value, so the operation leaves that column out instead of
        // storing "[]".
        if (!options.isEmpty()) {
            String answers = GsonUtil.getGsonParser().toJson(options);
            builder.withValue("answer", answers);
        }
    }

    public List<OptionAnswerModel> getOptions() {
        return options;
    }

    public void setOptions(List<OptionAnswerModel> options) {
        this.options = options;
    }

    @Override
    public BaseAnswerForServer getServerEntity() {
        // The list is passed by reference, so changes made to it after this call show in the
        // returned entity.
        return new ChoiceForServer(options);
    }

    private static final class ChoiceForServer extends BaseAnswerForServer {

        private final List<OptionAnswerModel> options;

        private ChoiceForServer(List<OptionAnswerModel> options) {
            this.options = options;
        }

        @Override
        public String toString() {
            return "{" +
                    "options=" + options +
                    '}';
        }
    }
}
