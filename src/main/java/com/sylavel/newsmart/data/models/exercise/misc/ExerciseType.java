/*
 * Converts exercise types between int codes and their snake_case serialized names, and hands out
 * one shared instance per type through a static SparseArrayCompat cache keyed by the int.
 * getType(String) first maps the name to its code and stores that string with a new instance.
 * getType(int) looks the code up first, and derives the name only when no instance exists yet.
 * Either way, an unknown name or code is logged and rejected with IllegalArgumentException before
 * any instance is stored, so every cached entry is one of the seven known types and each type has
 * at most one instance.
 */
package com.sylavel.newsmart.data.models.exercise.misc;

import android.support.annotation.IntDef;
import android.support.v4.util.SparseArrayCompat;

import com.sylavel.newsmart.utils.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ExerciseType {

    /**
     * Int codes from 0 to 6, one per exercise type. The IntDef below lists all of them, so lint
     * can flag other ints passed where a type code is expected.
     */
    public static final int TRUE_FALSE = 0x00;
    public static final int FILL_IN = 0x01;
    public static final int ONE_CHOICE = 0x02;
    public static final int MULTIPLE_CHOICES = 0x03;
    public static final int WORD_SCRAMBLE = 0x04;
    public static final int SENTENCE_SCRAMBLE = 0x05;
    public static final int MATCHING = 0x06;

    @IntDef({TRUE_FALSE, FILL_IN, ONE_CHOICE,
            MULTIPLE_CHOICES, WORD_SCRAMBLE, SENTENCE_SCRAMBLE,
            MATCHING})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ExerciseTypeValue {
    }

    private static final String TAG = Log.getNormalizedTag(ExerciseType.class);

    private static final String SERIALIZED_TRUE_FALSE = "true_false";
    private static final String SERIALIZED_FILL_IN = "fill_in";
    private static final String SERIALIZED_ONE_CHOICE = "one_choice";
    private static final String SERIALIZED_MULTIPLE_CHOICES = "multiple_choices";
    private static final String SERIALIZED_WORD_SCRAMBLE = "word_scramble";
    private static final String SERIALIZED_SENTENCE_SCRAMBLE = "sentence_scramble";
    private static final String SERIALIZED_MATCHING = "matching";

    /**
     * Lazily filled map from type code to its single shared instance.
     */
    private static final SparseArrayCompat<ExerciseType> sExerciseTypes = new SparseArrayCompat<>(6);

    @ExerciseTypeValue
    private final int mType;
    private final String mSerialized;

    /**
     * Maps a name such as "matching" to MATCHING (6) and returns the cached instance for that
     * code. The instance is created on the first request and keeps the passed string as its
     * serialized form.
     */
    public static ExerciseType getType(String serializedType) {
        @ExerciseTypeValue int type = getExerciseTypeInt(serializedType);
        return getOrCreate(type, serializedType);
    }

    /**
     * Takes a plain int, so a code such as 9 passes the compiler. It then fails at run time inside
     * getExerciseTypeSerialized, because no cache entry exists for it.
     */
    public static ExerciseType getType(int type) {
        return getOrCreate(type);
    }

    private static @ExerciseTypeValue int getExerciseTypeInt(String serializedType) {
        int type;

        // Switching on a String throws NullPointerException for a null argument; only non-null
        // unknown names reach the logging default branch.
        switch (serializedType) {
            case SERIALIZED_TRUE_FALSE:
                type = TRUE_FALSE;
                break;
            case SERIALIZED_FILL_IN:
                type = FILL_IN;
                break;
            case SERIALIZED_ONE_CHOICE:
                type = ONE_CHOICE;
                break;
            case SERIALIZED_MULTIPLE_CHOICES:
                type = MULTIPLE_CHOICES;
                break;
            case SERIALIZED_WORD_SCRAMBLE:
                type = WORD_SCRAMBLE;
                break;
            case SERIALIZED_SENTENCE_SCRAMBLE:
                type = SENTENCE_SCRAMBLE;
                break;
            case SERIALIZED_MATCHING:
                type = MATCHING;
                break;

            default:
                Log.c(TAG, "error_unknown_exercise_type", serializedType);
                throw new IllegalArgumentException("Illegal exercise type: " + serializedType);
        }

        // noinspection ResourceType
        return type;
    }

    private static String getExerciseTypeSerialized(@ExerciseTypeValue int type) {
        String serialized;

        switch (type) {
            case TRUE_FALSE:
                serialized = SERIALIZED_TRUE_FALSE;
                break;
            case FILL_IN:
                serialized = SERIALIZED_FILL_IN;
                break;
            case ONE_CHOICE:
                serialized = SERIALIZED_ONE_CHOICE;
                break;
            case MULTIPLE_CHOICES:
                serialized = SERIALIZED_MULTIPLE_CHOICES;
                break;
            case WORD_SCRAMBLE:
                serialized = SERIALIZED_WORD_SCRAMBLE;
                break;
            case SENTENCE_SCRAMBLE:
                serialized = SERIALIZED_SENTENCE_SCRAMBLE;
                break;
            case MATCHING:
                serialized = SERIALIZED_MATCHING;
                break;

            default:
                Log.c(TAG, "error_unknown_exercise_type", Integer.toString(type));
                throw new IllegalArgumentException("Illegal exercise type: " + type);
        }

        return serialized;
    }

    /**
     * A cache hit returns immediately without revalidating the code. That is sound because only
     * validated codes are ever put into the cache.
     */
    private static ExerciseType getOrCreate(@ExerciseTypeValue int type) {
        ExerciseType exerciseType = sExerciseTypes.get(type);

        if (exerciseType == null) {
            String serialized = getExerciseTypeSerialized(type);
            exerciseType = new ExerciseType(type, serialized);

            sExerciseTypes.put(type, exerciseType);
        }

        return exerciseType;
    }

    /**
     * The string path has already validated the name, so the caller's string is stored directly as
     * the serialized form.
     */
    private static ExerciseType getOrCreate(@ExerciseTypeValue int type, String serialized) {
        ExerciseType exerciseType = sExerciseTypes.get(type);

        if (exerciseType == null) {
            exerciseType = new ExerciseType(type, serialized);

            sExerciseTypes.put(type, exerciseType);
        }

        return exerciseType;
    }

    private ExerciseType(@ExerciseTypeValue int type, String serialized) {
        mType = type;
        mSerialized = serialized;
    }

    public @ExerciseTypeValue int get() {
        return mType;
    }

    public String serialized() {
        return mSerialized;
    }
}
