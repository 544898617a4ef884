/*
 * Binds the exercise layout's child views into an ExerciseLayout's fields, and clears them again.
 * inject looks up each id in source through the Finder, which fails with the quoted field name
 * when a view is missing. It then casts the view to the field's declared type. reset nulls the
 * same ten fields so the views can be released. Each lookup in inject needs a matching line in
 * reset, and both must stay in step with the @InjectView fields of ExerciseLayout.
 */
package com.sylavel.newsmart.ui.widgets;

import android.view.View;

import butterknife.ButterKnife;

import com.sylavel.newsmart.R;

public class ExerciseLayout$$ViewInjector<T extends com.sylavel.newsmart.ui.widgets.ExerciseLayout> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The last argument only describes the field in a failure message; it has no effect on which
    // view is found.
    view = finder.findRequiredView(source, R.id.blocker, "field 'mTouchBlocker'");
    target.mTouchBlocker = finder.castView(view, R.id.blocker, "field 'mTouchBlocker'");
    view = finder.findRequiredView(source, R.id.space_exercise_shadow, "field 'mShadowSpace'");
    target.mShadowSpace = finder.castView(view, R.id.space_exercise_shadow, "field 'mShadowSpace'");
    view = finder.findRequiredView(source, R.id.ll_exercise_header_container, "field 'mHeaderContainer'");
    target.mHeaderContainer = finder.castView(view, R.id.ll_exercise_header_container, "field 'mHeaderContainer'");
    // mHeaderView is declared as a plain View, so the found view is assigned below without going
    // through castView.
    view = finder.findRequiredView(source, R.id.rl_exercise_header, "field 'mHeaderView'");
    target.mHeaderView = view;
    view = finder.findRequiredView(source, R.id.ib_close, "field 'mCloseButton'");
    target.mCloseButton = finder.castView(view, R.id.ib_close, "field 'mCloseButton'");
    view = finder.findRequiredView(source, R.id.fl_exercise_question, "field 'mExerciseQuestionLayout'");
    target.mExerciseQuestionLayout = finder.castView(view, R.id.fl_exercise_question, "field 'mExerciseQuestionLayout'");
    view = finder.findRequiredView(source, R.id.fl_exercise_button_container, "field 'mButtonContainer'");
    target.mButtonContainer = finder.castView(view, R.id.fl_exercise_button_container, "field 'mButtonContainer'");
    view = finder.findRequiredView(source, R.id.btn_exercise_action, "field 'mActionButton'");
    target.mActionButton = finder.castView(view, R.id.btn_exercise_action, "field 'mActionButton'");
    view = finder.findRequiredView(source, R.id.iv_exercise_pointer, "field 'mExercisePointer'");
    target.mExercisePointer = finder.castView(view, R.id.iv_exercise_pointer, "field 'mExercisePointer'");
    view = finder.findRequiredView(source, R.id.alert, "field 'mAlert'");
    target.mAlert = finder.castView(view, R.id.alert, "field 'mAlert'");
  }

  @Override public void reset(T target) {
    target.mTouchBlocker = null;
    target.mShadowSpace = null;
    target.mHeaderContainer = null;
    target.mHeaderView = null;
    target.mCloseButton = null;
    target.mExerciseQuestionLayout = null;
    target.mButtonContainer = null;
    target.mActionButton = null;
    target.mExercisePointer = null;
    target.mAlert = null;
  }
}
