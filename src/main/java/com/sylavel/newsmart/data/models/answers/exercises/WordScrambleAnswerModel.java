/*
 * Stores a word-scramble answer as a list of strings, saved as a Gson JSON array in the "answer"
 * column. Constructing from a cursor parses the column when it has text, buildOperation writes the
 * list only when it has items, and getServerEntity wraps the same list for the server.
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

public class WordScrambleAnswerModel extends BaseAnswerModel {

    /**
     * Begins empty so buildOperation never needs a null check.
     */
    private List<String> words = new ArrayList<>();

    public WordScrambleAnswerModel(long exerciseId) {
        super(exerciseId);
    }

    public WordScrambleAnswerModel(Cursor cursor) {
        super(cursor);
        String answer = cursor.getString(cursor.getColumnIndex("answer"));
        if (!TextUtils.isEmpty(answer)) {
            // Gson needs the TypeToken to know the elements are strings.
            words = GsonUtil.getGsonParser().fromJson(answer, new TypeToken<List<String>>() { }.getType());
        }
    }

    @Override
    protected void buildOperation(ContentProviderOperation.Builder builder) {
        super.buildOperation(builder);
        // An empty list leaves the "answer" value out of the operation.
        if (!words.isEmpty()) {
            String answer = GsonUtil.getGsonParser().toJson(words);
            builder.withValue("answer", answer);
        }
    }

    @Override
    public BaseAnswerForServer getServerEntity() {
        // The list is passed by reference, not copied.
        return new WordScrambleForServer(words);
    }

    public List<String> getWords() {
        return words;
    }

    public void setWords(List<String> words) {
        this.words = words;
    }

    private static final class WordScrambleForServer extends BaseAnswerForServer {

        private List<String> words;

        private WordScrambleForServer(List<String> words) {
            this.words = words;
        }

        @Override
        public String toString() {
            return "{" +
                    "words=" + words +
                    '}';
        }
    }
}
