/*
 * Binds VideoExerciseLink's five view fields to views found by id in a source view, and clears
 * them again. Each lookup is required, so an absent id fails with the quoted field description in
 * its message, and each found view is cast to its field's type. reset sets all five fields to null
 * so the link stops holding its views.
 */
package com.sylavel.newsmart.ui.fragments.article.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sylavel.newsmart.R;

public class VideoExerciseLink$$ViewInjector<T extends com.sylavel.newsmart.ui.fragments.article.video.VideoExerciseLink> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // One local variable is reused for each lookup, and each result is assigned to its field at
    // once.
    View view;
    view = (View) finder.findRequiredView(source, R.id.container, "field 'mContainer'");
    target.mContainer = (LinearLayout) finder.castView(view, R.id.container, "field 'mContainer'");
    view = (View) finder.findRequiredView(source, R.id.iv_decor, "field 'mDecor'");
    target.mDecor = (ImageView) finder.castView(view, R.id.iv_decor, "field 'mDecor'");
    view = (View) finder.findRequiredView(source, R.id.tv_exercise_time, "field 'mExercisesTime'");
    target.mExercisesTime = (TextView) finder.castView(view, R.id.tv_exercise_time, "field 'mExercisesTime'");
    view = (View) finder.findRequiredView(source, R.id.tv_exercise_type, "field 'mExerciseType'");
    target.mExerciseType = (TextView) finder.castView(view, R.id.tv_exercise_type, "field 'mExerciseType'");
    view = (View) finder.findRequiredView(source, R.id.tv_exercise_points, "field 'mExercisePoints'");
    target.mExercisePoints = (TextView) finder.castView(view, R.id.tv_exercise_points, "field 'mExercisePoints'");
  }

  /**
   * VideoExerciseLink's setters use these fields unchecked, so they must not be called after
   * reset.
   */
  @Override public void reset(T target) {
    target.mContainer = null;
    target.mDecor = null;
    target.mExercisesTime = null;
    target.mExerciseType = null;
    target.mExercisePoints = null;
  }
}
