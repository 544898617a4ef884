/*
 * Converts exercise sections between int codes and the lowercase names used in serialized data,
 * and hands out one shared instance per section. Both getSection overloads validate their input
 * and then go through a static SparseArrayCompat cache keyed by the int code. The first lookup of
 * a section creates its instance, and later lookups return that same object whether they start
 * from a string or an int. An unknown string or int is logged and rejected with
 * IllegalArgumentException before anything is stored, so the cache only ever holds the three known
 * sections.
 */
package com.sylavel.newsmart.data.models.exercise.misc;

import android.support.annotation.IntDef;
import android.support.v4.util.SparseArrayCompat;

import com.sylavel.newsmart.utils.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@SuppressWarnings("unused")
public class ExerciseSection {

    /**
     * Int codes for the sections; the IntDef below lets lint flag other ints passed where a
     * section code is expected.
     */
    public static final int GRAMMAR = 0x00;
    public static final int VOCABULARY = 0x01;
    public static final int READING = 0x02;

    @IntDef({GRAMMAR, VOCABULARY, READING})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ExerciseSectionValue {
    }

    private static final String TAG = Log.getNormalizedTag(ExerciseSection.class);

    private static final String SERIALIZED_GRAMMAR = "grammar";
    private static final String SERIALIZED_VOCABULARY = "vocabulary";
    private static final String SERIALIZED_READING = "reading";

    /**
     * Shared instances keyed by section code, filled lazily by the getOrCreate methods.
     */
    private static final SparseArrayCompat<ExerciseSection> sExerciseSections = new SparseArrayCompat<>(3);

    @ExerciseSectionValue
    private final int mSection;
    private final String mSerialized;

    /**
     * Parses a name such as "reading" to READING (2), then returns the cached instance, creating
     * it with that same string if it is absent. Any other string throws IllegalArgumentException.
     */
    public static ExerciseSection getSection(String serializedSection) {
        @ExerciseSectionValue int section = getExerciseSectionInt(serializedSection);
        return getOrCreate(section, serializedSection);
    }

    /**
     * Accepts a plain int, so values outside the IntDef are caught only at run time: getSection(5)
     * finds no cache entry, and the serialized-name lookup throws.
     */
    public static ExerciseSection getSection(int section) {
        return getOrCreate(section);
    }

    private static @ExerciseSectionValue int getExerciseSectionInt(String serializedSection) {
        int section;

        // Switch on a String, so a null argument throws NullPointerException instead of reaching
        // the default branch.
        switch (serializedSection) {
            case SERIALIZED_GRAMMAR:
                section = GRAMMAR;
                break;
            case SERIALIZED_READING:
                section = READING;
                break;
            case SERIALIZED_VOCABULARY:
                section = VOCABULARY;
                break;

            default:
                Log.c(TAG, "error_unknown_exercise_section", serializedSection);
                throw new IllegalArgumentException("Illegal exercise section: " + serializedSection);
        }

        // noinspection ResourceType
        return section;
    }

    private static String getExerciseSectionSerialized(@ExerciseSectionValue int section) {
        String serialized;

        switch (section) {
            case GRAMMAR:
                serialized = SERIALIZED_GRAMMAR;
                break;
            case VOCABULARY:
                serialized = SERIALIZED_VOCABULARY;
                break;
            case READING:
                serialized = SERIALIZED_READING;
                break;

            default:
                Log.c(TAG, "error_unknown_exercise_section", Integer.toString(section));
                throw new IllegalArgumentException("Illegal exercise section: " + section);
        }

        return serialized;
    }

    /**
     * Derives the serialized name only on a cache miss; a hit skips validation because only valid
     * sections are ever stored.
     */
    private static ExerciseSection getOrCreate(@ExerciseSectionValue int section) {
        ExerciseSection exerciseSection = sExerciseSections.get(section);

        if (exerciseSection == null) {
            String serialized = getExerciseSectionSerialized(section);
            exerciseSection = new ExerciseSection(section, serialized);

            sExerciseSections.put(section, exerciseSection);
        }

        return exerciseSection;
    }

    /**
     * Used by the string path, which has already validated the name, so the given string is stored
     * as the serialized form unchanged.
     */
    private static ExerciseSection getOrCreate(@ExerciseSectionValue int section, String serialized) {
        ExerciseSection exerciseSection = sExerciseSections.get(section);

        if (exerciseSection == null) {
            exerciseSection = new ExerciseSection(section, serialized);

            sExerciseSections.put(section, exerciseSection);
        }

        return exerciseSection;
    }

    private ExerciseSection(@ExerciseSectionValue int section, String serialized) {
        mSection = section;
        mSerialized = serialized;
    }

    public @ExerciseSectionValue int get() {
        return mSection;
    }

    public String serialized() {
        return mSerialized;
    }

    /**
     * Prints only the serialized name, not the int code.
     */
    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("ExerciseSection{");
        sb.append("mSerialized='").append(mSerialized).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
