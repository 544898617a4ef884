/*
 * Binds the six TextViews of a UserProgressWeekPoints widget to its package-private fields, and
 * clears them again. inject looks up each view by resource id in the given source, casts it to the
 * field's type and assigns it. reset sets the same six fields back to null.
 */
package com.sylavel.newsmart.ui.widgets;

import android.view.View;

import butterknife.ButterKnife;

import com.sylavel.newsmart.R;

public class UserProgressWeekPoints$$ViewInjector<T extends com.sylavel.newsmart.ui.widgets.UserProgressWeekPoints> implements ButterKnife.Injector<T>
{
  /**
   * Each view is fetched with findRequiredView, so an absent id fails the injection instead of
   * leaving a null field. The quoted field name only labels the error from the lookup or the cast.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.profile_progress_label_vocab, "field 'mLabelVocab'");
    target.mLabelVocab = finder.castView(view, R.id.profile_progress_label_vocab, "field 'mLabelVocab'");
    view = finder.findRequiredView(source, R.id.profile_progress_label_grammar, "field 'mLabelGrammar'");
    target.mLabelGrammar = finder.castView(view, R.id.profile_progress_label_grammar, "field 'mLabelGrammar'");
    view = finder.findRequiredView(source, R.id.profile_progress_label_comp, "field 'mLabelComp'");
    target.mLabelComp = finder.castView(view, R.id.profile_progress_label_comp, "field 'mLabelComp'");
    view = finder.findRequiredView(source, R.id.profile_progress_vocab_points, "field 'mVocabPointsView'");
    target.mVocabPointsView = finder.castView(view, R.id.profile_progress_vocab_points, "field 'mVocabPointsView'");
    view = finder.findRequiredView(source, R.id.profile_progress_grammar_points, "field 'mGrammarPointsView'");
    target.mGrammarPointsView = finder.castView(view, R.id.profile_progress_grammar_points, "field 'mGrammarPointsView'");
    view = finder.findRequiredView(source, R.id.profile_progress_comp_points, "field 'mCompPointsView'");
    target.mCompPointsView = finder.castView(view, R.id.profile_progress_comp_points, "field 'mCompPointsView'");
  }

  /**
   * Releases the references so the target holds none of the bound views.
   */
  @Override public void reset(T target) {
    target.mLabelVocab = null;
    target.mLabelGrammar = null;
    target.mLabelComp = null;
    target.mVocabPointsView = null;
    target.mGrammarPointsView = null;
    target.mCompPointsView = null;
  }
}
