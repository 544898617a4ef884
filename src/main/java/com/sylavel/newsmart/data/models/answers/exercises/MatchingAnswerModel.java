/*
 * Stores a matching answer as a list of PairModel pairs, saved in the "answer" column as JSON
 * through Gson. The base class fills its own fields first in each constructor and in
 * buildOperation, and this class then adds the pair list; getServerEntity passes the list to a
 * private wrapper whose toString prints it as {pairs=[...]}.
 */
package com.sylavel.newsmart.data.models.answers.exercises;

import android.content.ContentProviderOperation;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.sylavel.newsmart.data.models.answers.BaseAnswerModel;
import com.sylavel.newsmart.data.models.exercise.misc.PairModel;
import com.sylavel.newsmart.utils.gson.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class MatchingAnswerModel extends BaseAnswerModel {
    /**
     * Non-null by default so buildOperation's isEmpty check works on a model that never had pairs
     * set.
     */
    private List<PairModel> pairs = new ArrayList<>();

    public MatchingAnswerModel(long exerciseId) {
        super(exerciseId);
    }

    public MatchingAnswerModel(Cursor cursor) {
        super(cursor);
        String answer = cursor.getString(cursor.getColumnIndex("answer"));
        if (!TextUtils.isEmpty(answer)) {
            // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
            // builds PairModel objects instead of untyped maps.
            pairs = GsonUtil.getGsonParser().fromJson(answer, new TypeToken<List<PairModel>>() {
            }.getType());
        }
    }

    @Override
    protected void buildOperation(ContentProviderOperation.Builder builder) {
        super.buildOperation(builder);
        // With no pairs the "answer" value is not added to the builder at all.
        if (!pairs.isEmpty()) {
            String answer = GsonUtil.getGsonParser().toJson(pairs);
            builder.withValue("answer", answer);
        }
    }

    public List<PairModel> getPairs() {
        return pairs;
    }

    public void setPairs(List<PairModel> pairs) {
        this.pairs = pairs;
    }

    @Override
    public BaseAnswerForServer getServerEntity() {
        // Shares the list reference with the wrapper.
        return new MatchingForServer(pairs);
    }

    private static final class MatchingForServer extends BaseAnswerForServer {

        private final List<PairModel> pairs;

        private MatchingForServer(List<PairModel> pairs) {
            this.pairs = pairs;
        }

        @Override
        public String toString() {
            return "{" +
                    "pairs=" + pairs +
                    '}';
        }
    }
}
