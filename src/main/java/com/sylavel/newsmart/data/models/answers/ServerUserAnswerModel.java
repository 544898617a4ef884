/*
 * Stores a user's answer to one exercise, with separate payload fields for each kind of exercise,
 * a correct flag and the exercise type. When the answer is persisted, buildOperation adds the base
 * columns and then an answer column, serialized from whichever payload the type code selects.
 * getServerEntity returns null for this model.
 */
package com.sylavel.newsmart.data.models.answers;

import android.content.ContentProviderOperation;

import com.sylavel.newsmart.data.models.answers.util.OptionAnswerModel;
import com.sylavel.newsmart.data.models.exercise.misc.ExerciseType;
import com.sylavel.newsmart.data.models.exercise.misc.PairModel;
import com.sylavel.newsmart.utils.gson.GsonUtil;

import java.util.List;

public class ServerUserAnswerModel extends BaseAnswerModel {

    /**
     * Boolean payload used when the type code is 0.
     */
    private boolean answer;
    private List<String> answers;
    private List<String> words;
    private List<String> sentences;
    private List<OptionAnswerModel> options;
    private List<PairModel> pairs;
    /**
     * Kept in memory only; buildOperation does not write it.
     */
    private boolean correct;
    /**
     * Must be set before persist, because buildOperation calls type.get() without a null check.
     */
    private ExerciseType type;

    public void setExerciseId(long exerciseId) {
        foreignKeyId = exerciseId;
    }

    public void setType(ExerciseType type) {
        this.type = type;
    }

    @Override
    public BaseAnswerForServer getServerEntity() {
        return null;
    }

    public boolean isCorrect() {
        return correct;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }

    /**
     * Example: type code 2 or 3 with two options stores a JSON array of two option objects; code 0
     * stores "true" or "false".
     */
    @Override
    public void buildOperation(ContentProviderOperation.Builder operation) {
        super.buildOperation(operation);
        // The stored answer depends on the exercise type
        String answer = "";
        switch (type.get()) {
            case 0:
                answer = String.valueOf(this.answer);
                break;
            case 1:
                // The Gson parser turns a null list into the string "null".
                answer = GsonUtil.getGsonParser().toJson(answers);
                break;
            case 2:
            case 3:
                answer = GsonUtil.getGsonParser().toJson(options);
                break;
            case 4:
                answer = GsonUtil.getGsonParser().toJson(words);
                break;
            case 5:
                answer = GsonUtil.getGsonParser().toJson(sentences);
                break;
            case 6:
                answer = GsonUtil.getGsonParser().toJson(pairs);
                break;
        }
        // One answer column holds every format, so a reader has to know the exercise type to parse
        // it back.
        operation.withValue("answer", answer);
    }

    @Override
    public String toString() {
        return "DummyUserAnswer{" +
                "id=" + id +
                ", foreignKeyId=" + foreignKeyId +
                ", checked=" + checked +
                ", synced=" + synced +
                ", correct=" + correct +
                '}';
    }
}
