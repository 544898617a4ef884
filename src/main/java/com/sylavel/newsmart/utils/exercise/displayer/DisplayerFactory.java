/*
 * Builds an exercise displayer from the current row of a database cursor in two steps. First it
 * reads the "type" column, converts it with ExerciseType.getType and builds the matching model
 * from the cursor. Then it wraps that model in a text or video displayer according to
 * DisplayerType. The displayer's constructor immediately builds a renderer through
 * RendererFactory, so both factories must agree on what each type value means.
 */
package com.sylavel.newsmart.utils.exercise.displayer;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.sylavel.newsmart.data.models.exercise.BaseExerciseModel;
import com.sylavel.newsmart.data.models.exercise.impl.FillInExerciseModel;
import com.sylavel.newsmart.data.models.exercise.impl.MatchingExerciseModel;
import com.sylavel.newsmart.data.models.exercise.impl.MultipleChoicesExerciseModel;
import com.sylavel.newsmart.data.models.exercise.impl.OneChoiceExerciseModel;
import com.sylavel.newsmart.data.models.exercise.impl.SentenceScrambleExerciseModel;
import com.sylavel.newsmart.data.models.exercise.impl.TrueFalseExerciseModel;
import com.sylavel.newsmart.data.models.exercise.impl.WordScrambleExerciseModel;
import com.sylavel.newsmart.data.models.exercise.misc.ExerciseType;
import com.sylavel.newsmart.ui.widgets.ExerciseLayout;

public class DisplayerFactory {

	public static ExerciseDisplayer createDisplayer(
			Context context, DisplayerType displayerType, Cursor exerciseCursor,
			View anchor, ExerciseLayout exerciseLayout,
            ExerciseDisplayerWrapper.ExerciseOnClickListener clickListener
	) {
		BaseExerciseModel exerciseModel;
		// The cursor must already sit on a row that has a "type" column. The whole cursor is then
		// handed to the model constructor.
		int typeId = exerciseCursor.getInt(
				exerciseCursor.getColumnIndex("type")
		);
		ExerciseType exerciseType = ExerciseType.getType(typeId);

		switch (exerciseType.get()) {
			case 0: // true / false
				exerciseModel = new TrueFalseExerciseModel(exerciseCursor);
				break;
			case 1: // fill in
				exerciseModel = new FillInExerciseModel(exerciseCursor);
				break;
			case 2: // one choice
				exerciseModel = new OneChoiceExerciseModel(exerciseCursor);
				break;
			case 3: // multiple choices
				exerciseModel = new MultipleChoicesExerciseModel(exerciseCursor);
				break;
			case 4: // word scramble
				exerciseModel = new WordScrambleExerciseModel(exerciseCursor);
				break;
			case 5: // sentence scramble
				exerciseModel = new SentenceScrambleExerciseModel(exerciseCursor);
				break;
			case 6: // matching
				exerciseModel = new MatchingExerciseModel(exerciseCursor);
				break;
			default:
				// Reached for type values outside 0–6.
				throw new IllegalArgumentException("Unsupported text type: " + exerciseType.serialized());
		}

		ExerciseDisplayerWrapper exerciseDisplayer;
		// The presentation choice is independent of the exercise type; any of the seven models can
		// go into either displayer.
		switch (displayerType) {
			case TEXT:
				exerciseDisplayer = new ExerciseTextDisplayer(context, exerciseModel, exerciseLayout, anchor, clickListener);
				break;
			case VIDEO:
				exerciseDisplayer = new ExerciseVideoDisplayer(context, exerciseModel, exerciseLayout, anchor, clickListener);
				break;
			default:
				// Cannot be reached with the two current constants; it only matters if the enum
				// grows.
				throw new IllegalArgumentException("Unsupported displayer type " + displayerType.name());
		}
		return exerciseDisplayer;
	}

    public enum DisplayerType {
        TEXT, VIDEO
    }
}
