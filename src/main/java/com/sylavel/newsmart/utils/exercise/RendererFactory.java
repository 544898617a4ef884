/*
 * Picks and builds the renderer for an exercise model from the integer value of the model's type.
 * It casts the model to the matching concrete subclass and passes the context, layout and
 * callbacks through unchanged. ExerciseDisplayerWrapper calls this once, during construction, with
 * itself as the callbacks. A type value outside 0–6 raises IllegalArgumentException.
 */
package com.sylavel.newsmart.utils.exercise;

import android.content.Context;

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
import com.sylavel.newsmart.utils.exercise.renderer.ExerciseRenderer;
import com.sylavel.newsmart.utils.exercise.renderer.text.BaseExerciseRenderer;
import com.sylavel.newsmart.utils.exercise.renderer.text.FillInRenderer;
import com.sylavel.newsmart.utils.exercise.renderer.text.MatchingRenderer;
import com.sylavel.newsmart.utils.exercise.renderer.text.MultipleChoiceRenderer;
import com.sylavel.newsmart.utils.exercise.renderer.text.OneChoiceRenderer;
import com.sylavel.newsmart.utils.exercise.renderer.text.SentenceScrambleRenderer;
import com.sylavel.newsmart.utils.exercise.renderer.text.TrueFalseRenderer;
import com.sylavel.newsmart.utils.exercise.renderer.text.WordScrambleRenderer;

public class RendererFactory {

  /**
   * Precondition: the model's concrete class must match its type value. For example, type 2 paired
   * with a TrueFalseExerciseModel fails the cast with ClassCastException. The 0–6 mapping must
   * stay identical to the one DisplayerFactory uses to build models.
   */
  public static ExerciseRenderer createRenderer(
      Context context, BaseExerciseModel exerciseModel,
      ExerciseLayout exerciseLayout,
      BaseExerciseRenderer.OnRendererCallbacks callbacks
  ) {
    ExerciseRenderer renderer;

    ExerciseType exerciseType = exerciseModel.getType();
    // Switches on the raw integer; the case comments name the exercise kinds.
    switch (exerciseType.get()) {
      case 0: // true / false
        renderer = new TrueFalseRenderer(
            context, (TrueFalseExerciseModel) exerciseModel, exerciseLayout, callbacks
        );
        break;
      case 1: // fill in
        renderer = new FillInRenderer(
            context, (FillInExerciseModel) exerciseModel, exerciseLayout, callbacks
        );
        break;
      case 2: // one choice
        renderer = new OneChoiceRenderer(
            context, (OneChoiceExerciseModel) exerciseModel, exerciseLayout, callbacks
        );
        break;
      case 3: // multiple choices
        renderer = new MultipleChoiceRenderer(
            context, (MultipleChoicesExerciseModel) exerciseModel, exerciseLayout, callbacks
        );
        break;
      case 4: // word scramble
        renderer = new WordScrambleRenderer(
            context, (WordScrambleExerciseModel) exerciseModel, exerciseLayout, callbacks
        );
        break;
      case 5: // sentence scramble
        renderer = new SentenceScrambleRenderer(
            context, (SentenceScrambleExerciseModel) exerciseModel, exerciseLayout, callbacks
        );
        break;
      case 6: // matching
        renderer = new MatchingRenderer(
            context, (MatchingExerciseModel) exerciseModel, exerciseLayout, callbacks
        );
        break;
      // The error text shows the type's serialized form rather than the integer.
      default:
        throw new IllegalArgumentException("Unsupported type: " + exerciseType.serialized());
    }

    // The result is never null, because every other path throws.
    return renderer;
  }

}
