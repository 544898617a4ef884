/*
 * Binds ExerciseAccuracyProgressDelegate.ExerciseAccuracyViewHolder. The parent injector binds the
 * title, then this one binds the three ExercisesAccuracy views named vocab, grammar and comp;
 * reset nulls them after the parent clears the title.
 */
package com.sylavel.newsmart.ui.adapters.profile.progress.delegates;

import android.view.View;

import butterknife.ButterKnife;

import com.sylavel.newsmart.R;

public class ExerciseAccuracyProgressDelegate$ExerciseAccuracyViewHolder$$ViewInjector<T extends ExerciseAccuracyProgressDelegate.ExerciseAccuracyViewHolder> extends BaseProgressViewHolder$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // Each lookup throws if its id is missing, so list_item_exercises_accuracy must contain all
    // three ids.
    view = finder.findRequiredView(source, R.id.profile_progress_velocity_vocab, "field 'mVocabView'");
    target.mVocabView = finder.castView(view, R.id.profile_progress_velocity_vocab, "field 'mVocabView'");
    view = finder.findRequiredView(source, R.id.profile_progress_velocity_grammar, "field 'mGrammarView'");
    target.mGrammarView = finder.castView(view, R.id.profile_progress_velocity_grammar, "field 'mGrammarView'");
    view = finder.findRequiredView(source, R.id.profile_progress_velocity_comp, "field 'mCompView'");
    target.mCompView = finder.castView(view, R.id.profile_progress_velocity_comp, "field 'mCompView'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.mVocabView = null;
    target.mGrammarView = null;
    target.mCompView = null;
  }
}
