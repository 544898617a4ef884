/*
 * Stores a sentence-scramble answer as an ordered list of strings, saved as a JSON array in the
 * "answer" column. The cursor constructor parses that column into the list when it is not empty,
 * buildOperation adds it to a content provider operation after the base values, and
 * getServerEntity wraps the list for the server.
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

public class SentenceScrambleAnswerModel extends BaseAnswerModel {
    /**
     * Empty by default; a null set through setSentences would make buildOperation throw on
     * isEmpty.
     */
    private List<String> sentences = new ArrayList<>();

    public SentenceScrambleAnswerModel(long exerciseId) {
        super(exerciseId);
    }

    public SentenceScrambleAnswerModel(Cursor cursor) {
        super(cursor);
        String answer = cursor.getString(cursor.getColumnIndex("answer"));
        // A null or empty column leaves the default empty list in place.
        if (!TextUtils.isEmpty(answer)) {
            sentences = GsonUtil.getGsonParser().fromJson(answer, new TypeToken<List<String>>() {
            }.getType());
        }
    }

    @Override
    protected void buildOperation(ContentProviderOperation.Builder builder) {
        super.buildOperation(builder);
        // Gson keeps list order, so ["b","a"] is stored and read back in that same order.
        if (!sentences.isEmpty()) {
            String answer = GsonUtil.getGsonParser().toJson(sentences);
            builder.withValue("answer", answer);
        }
    }

    public List<String> getSentences() {
        return sentences;
    }

    public void setSentences(List<String> sentences) {
        this.sentences = sentences;
    }

    @Override
    public BaseAnswerForServer getServerEntity() {
        // The wrapper holds the live list rather than a copy.
        return new SentenceScrambleForServer(sentences);
    }

    private static final class SentenceScrambleForServer extends BaseAnswerForServer {

        private final List<String> sentences;

        private SentenceScrambleForServer(List<String> sentences) {
            this.sentences = sentences;
        }

        @Override
        public String toString() {
            return "{" +
                    "sentences=" + sentences +
                    '}';
        }
    }
}
