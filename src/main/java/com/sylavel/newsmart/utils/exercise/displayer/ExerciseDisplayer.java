/*
 * Contract for an on-screen exercise tied to a news paragraph: link rendering, showing, advancing,
 * hiding, alerts and final release.
 */
package com.sylavel.newsmart.utils.exercise.displayer;

public interface ExerciseDisplayer {

	void renderLinks(Object newsParagraph);

	void renderExpandedLinks(Object newsDetails);

	void renderLinksOnHide(Object object);

	void showExercise();

	long getId();

	void nextExercise();

	void hideExercise(boolean animate);

	int getPositionParagraph();

	void showAlert(String message);

	void hideAlert();

	void dispose();
}
