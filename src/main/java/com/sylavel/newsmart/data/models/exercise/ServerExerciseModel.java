/*
 * An exercise carrying one answer field per exercise kind, which can be written as a row through a
 * ContentProviderOperation builder and sorted by position. buildOperation copies each shared field
 * into the same column names that LocalExerciseModel reads back. It stores type and section as
 * ints and the answer as one string from getSerializedAnswer. Only the answer field that matches
 * the type is encoded, and the others are dropped. The setters let callers adjust the article id
 * and positions before the operation is built.
 */
package com.sylavel.newsmart.data.models.exercise;

import android.content.ContentProviderOperation;
import android.support.annotation.NonNull;

import com.sylavel.newsmart.data.models.answers.ServerUserAnswerModel;
import com.sylavel.newsmart.data.models.exercise.misc.OptionModel;
import com.sylavel.newsmart.data.models.exercise.misc.PairModel;
import com.sylavel.newsmart.utils.Log;
import com.sylavel.newsmart.utils.gson.GsonUtil;

import java.util.List;

public class ServerExerciseModel extends BaseExerciseModel implements Comparable<ServerExerciseModel> {

    private static final String TAG = Log.getNormalizedTag(ServerExerciseModel.class);

    /**
     * Only one of these six answer fields is stored per exercise, chosen by the type.
     */
    private boolean answer;
    private List<String> answers;
    private List<OptionModel> options;
    private List<String> words;
    private List<String> sentences;
    private List<PairModel> pairs;

    private ServerUserAnswerModel userAnswer;

    private ServerExerciseModel() {
    }

    public void setArticleId(long articleId) {
        this.articleId = articleId;
    }

    public void setPositionStart(int positionStart) {
        this.positionStart = positionStart;
    }

    public void setPositionEnd(int positionEnd) {
        this.positionEnd = positionEnd;
    }

    public ServerUserAnswerModel getUserAnswer() {
        return userAnswer;
    }

    public void buildOperation(ContentProviderOperation.Builder builder) {
        builder.withValue("_id", id);
        builder.withValue("article_id", articleId);
        builder.withValue("position_paragraph", positionParagraph);
        builder.withValue("position_start", positionStart);
        builder.withValue("position_end", positionEnd);

        builder.withValue("target", target);
        builder.withValue("points", points);
        // Both type and section must be non-null here, because their get() values are dereferenced
        // to produce the stored ints.
        builder.withValue("type", type.get());

        builder.withValue("if_correct", ifCorrect);
        builder.withValue("if_incorrect", ifIncorrect);
        builder.withValue("section", section.get());
        builder.withValue("question", question);
        builder.withValue("answer", getSerializedAnswer());
        builder.withValue("video_timestamp", videoTimestamp);
    }

    public String getSerializedAnswer() {
        // answer payload depends on the numeric exercise type
        switch (type.get()) {
            // For example, type 0 with answer true stores "true", which TrueFalseExerciseModel
            // parses back; cases 2 and 3 both store options, the list shape ChoicesExerciseModel
            // decodes.
            case 0:
                return Boolean.toString(answer);
            case 1:
                return GsonUtil.getGsonParser().toJson(answers);
            case 2:
            case 3:
                return GsonUtil.getGsonParser().toJson(options);
            case 4:
                return GsonUtil.getGsonParser().toJson(words);
            case 5:
                return GsonUtil.getGsonParser().toJson(sentences);
            case 6:
                return GsonUtil.getGsonParser().toJson(pairs);
            // Any other type value is logged and then thrown, so buildOperation fails for that
            // exercise before the answer column is set.
            default:
                Log.c(TAG, "error_unknown_exercise_type", type.serialized());
                throw new IllegalArgumentException("Unknown exercise type: " + type.serialized());
        }
    }

    @Override
    public int compareTo(@NonNull ServerExerciseModel another) {
        // Positions are compared with relational operators rather than subtraction, so large
        // values cannot overflow. For example, paragraph 2 start 10 against paragraph 2 start 5
        // gives 1, and paragraph 1 against paragraph 2 gives -1 whatever the starts. Equal
        // paragraph and start compare as 0 even when the ends differ.
        int anotherParagraph = another.getPositionParagraph();
        if (positionParagraph == anotherParagraph) {
            int anotherStart = another.getPositionStart();
            if (positionStart == anotherStart) {
                return 0;
            } else {
                return positionStart > anotherStart ? 1 : -1;
            }
        } else {
            return positionParagraph > anotherParagraph ? 1 : -1;
        }
    }
}
