/*
 * Stores a true/false answer as a nullable Boolean, written to the "answer" column as the text
 * "true" or "false". Null means no answer: the cursor constructor leaves it null for an empty
 * column and buildOperation then adds no value.
 */
package com.sylavel.newsmart.data.models.answers.exercises;

import android.content.ContentProviderOperation;
import android.database.Cursor;
import android.text.TextUtils;

import com.sylavel.newsmart.data.models.answers.BaseAnswerModel;

public class TrueFalseAnswerModel extends BaseAnswerModel {

    private Boolean answer;

    public TrueFalseAnswerModel(long exerciseId) {
        super(exerciseId);
    }

    public TrueFalseAnswerModel(Cursor cursor) {
        super(cursor);
        String answer = cursor.getString(cursor.getColumnIndex("answer"));
        if (!TextUtils.isEmpty(answer)) {
            // Boolean.valueOf gives true only for "true" in any letter case; any other non-empty
            // text, such as "yes", reads as false.
            this.answer = Boolean.valueOf(answer);
        }
    }

    public Boolean getAnswer() {
        return answer;
    }

    public void setAnswer(Boolean answer) {
        this.answer = answer;
    }

    @Override
    protected void buildOperation(ContentProviderOperation.Builder builder) {
        super.buildOperation(builder);
        if (answer != null) {
            builder.withValue("answer", answer.toString());
        }
    }

    @Override
    public BaseAnswerForServer getServerEntity() {
        // The wrapper takes a primitive boolean, so the Boolean is unboxed here and a null answer
        // throws NullPointerException; an answer must be set before this call.
        return new TrueFalseForServer(answer);
    }

    private static final class TrueFalseForServer extends BaseAnswerForServer {

        private final boolean answer;

        private TrueFalseForServer(boolean answer) {
            this.answer = answer;
        }

        @Override
        public String toString() {
            return "{" +
                    "answer=" + answer +
                    '}';
        }
    }
}
