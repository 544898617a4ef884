/*
 * Shared state for an exercise placed in an article: its position in the text, target, points,
 * type, section, feedback texts, question and video timestamp. The fields are protected and
 * assigned by subclasses. The local variant reads them from a database cursor, and the server
 * variant copies them into a content-provider operation. This class itself only offers read
 * access. The constructor does nothing, so values stay at Java defaults until a subclass sets
 * them.
 */
package com.sylavel.newsmart.data.models.exercise;

import com.sylavel.newsmart.data.models.exercise.misc.ExerciseSection;
import com.sylavel.newsmart.data.models.exercise.misc.ExerciseType;
import com.sylavel.newsmart.utils.Log;

public abstract class BaseExerciseModel {

    private static final String TAG = Log.getNormalizedTag(BaseExerciseModel.class);

    protected long id;

    protected long articleId;

    /**
     * Paragraph, then start, are the sort keys in ServerExerciseModel.compareTo; positionEnd takes
     * no part in ordering.
     */
    protected int positionParagraph;

    protected int positionStart;

    protected int positionEnd;

    protected String target;

    protected int points;

    /**
     * Its get() value chooses how the answer column is encoded in
     * ServerExerciseModel.getSerializedAnswer, and it is rebuilt from the stored int through
     * ExerciseType.getType.
     */
    protected ExerciseType type;

    protected String ifCorrect;

    protected String ifIncorrect;

    protected ExerciseSection section;

    protected String question;

    protected String videoTimestamp;

    protected BaseExerciseModel() {
    }

    public long getId() {
        return id;
    }

    public long getArticleId() {
        return articleId;
    }

    public int getPositionParagraph() {
        return positionParagraph;
    }

    public int getPositionStart() {
        return positionStart;
    }

    public int getPositionEnd() {
        return positionEnd;
    }

    public String getTarget() {
        return target;
    }

    public int getPoints() {
        return points;
    }

    public ExerciseType getType() {
        return type;
    }

    public String getIfCorrect() {
        return ifCorrect;
    }

    public String getIfIncorrect() {
        return ifIncorrect;
    }

    public ExerciseSection getSection() {
        return section;
    }

    public String getQuestion() {
        return question;
    }

    public String getVideoTimestamp() {
        return videoTimestamp;
    }
}
