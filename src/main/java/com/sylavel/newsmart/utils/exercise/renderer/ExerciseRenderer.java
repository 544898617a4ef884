/*
 * Contract for an exercise card: draw it in place, report its checked state and whether the answer
 * is right, and release its references on dispose.
 */
package com.sylavel.newsmart.utils.exercise.renderer;

public interface ExerciseRenderer {

    boolean isChecked();

    void renderExercise(int spaceHeight, int centerHorizontal, boolean isCurrentFragment);

    void dispose();

    boolean isCachedAnswerRight();

    boolean isRightAnswered();

    boolean hasUserAnswer();
}
