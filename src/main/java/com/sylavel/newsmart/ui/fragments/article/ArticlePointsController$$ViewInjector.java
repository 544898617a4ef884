/*
 * Binds the fifteen views that ArticlePointsController declares with @InjectView.
 * ButterKnife.inject finds this class from the target's class name plus the $$ViewInjector suffix
 * and calls inject with the root view as source, and ButterKnife.reset calls reset. Each field
 * gets its view by id, in the same order as the declarations. Fields typed as plain View are
 * assigned directly, while TextView, ProgressBar and LinearLayout fields go through castView. The
 * quoted field names only appear in error messages.
 */
package com.sylavel.newsmart.ui.fragments.article;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sylavel.newsmart.R;

public class ArticlePointsController$$ViewInjector<T extends ArticlePointsController> implements ButterKnife.Injector<T> {
  /**
   * Every lookup uses findRequiredView, so a layout missing any one of these ids makes inject fail
   * with an exception naming the field, and fields bound before it stay set. castView likewise
   * fails when a view's type differs from its field's type.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_article_vocab, "field 'mArticleVocabTextView'");
    target.mArticleVocabTextView = (TextView) finder.castView(view, R.id.tv_article_vocab, "field 'mArticleVocabTextView'");
    view = finder.findRequiredView(source, R.id.tv_article_grammar, "field 'mArticleGrammarTextView'");
    target.mArticleGrammarTextView = (TextView) finder.castView(view, R.id.tv_article_grammar, "field 'mArticleGrammarTextView'");
    view = finder.findRequiredView(source, R.id.tv_article_comp, "field 'mArticleCompTextView'");
    target.mArticleCompTextView = (TextView) finder.castView(view, R.id.tv_article_comp, "field 'mArticleCompTextView'");
    view = finder.findRequiredView(source, R.id.pb_article_vocab, "field 'mArticleVocabProgress'");
    target.mArticleVocabProgress = (ProgressBar) finder.castView(view, R.id.pb_article_vocab, "field 'mArticleVocabProgress'");
    view = finder.findRequiredView(source, R.id.pb_article_grammar, "field 'mArticleGrammarProgress'");
    target.mArticleGrammarProgress = (ProgressBar) finder.castView(view, R.id.pb_article_grammar, "field 'mArticleGrammarProgress'");
    view = finder.findRequiredView(source, R.id.pb_article_comp, "field 'mArticleCompProgress'");
    target.mArticleCompProgress = (ProgressBar) finder.castView(view, R.id.pb_article_comp, "field 'mArticleCompProgress'");
    // These containers need no cast because the controller only calls setVisibility and
    // startAnimation on them, and View provides both.
    view = finder.findRequiredView(source, R.id.rl_article_vocab, "field 'mArticleVocabView'");
    target.mArticleVocabView = view;
    view = finder.findRequiredView(source, R.id.rl_article_grammar, "field 'mArticleGrammarView'");
    target.mArticleGrammarView = view;
    view = finder.findRequiredView(source, R.id.rl_article_comp, "field 'mArticleCompView'");
    target.mArticleCompView = view;
    view = finder.findRequiredView(source, R.id.ll_points_layout_docked, "field 'mDockedView'");
    target.mDockedView = view;
    view = finder.findRequiredView(source, R.id.pb_article_vocab_docked, "field 'mArticleVocabProgressDocked'");
    target.mArticleVocabProgressDocked = (ProgressBar) finder.castView(view, R.id.pb_article_vocab_docked, "field 'mArticleVocabProgressDocked'");
    view = finder.findRequiredView(source, R.id.pb_article_grammar_docked, "field 'mArticleGrammarProgressDocked'");
    target.mArticleGrammarProgressDocked = (ProgressBar) finder.castView(view, R.id.pb_article_grammar_docked, "field 'mArticleGrammarProgressDocked'");
    view = finder.findRequiredView(source, R.id.pb_article_comp_docked, "field 'mArticleCompProgressDocked'");
    target.mArticleCompProgressDocked = (ProgressBar) finder.castView(view, R.id.pb_article_comp_docked, "field 'mArticleCompProgressDocked'");
    view = finder.findRequiredView(source, R.id.ll_actionbar_white, "field 'mWhiteActionBar'");
    target.mWhiteActionBar = view;
    view = finder.findRequiredView(source, R.id.ll_article_actionbar, "field 'mActionBarLayout'");
    target.mActionBarLayout = (LinearLayout) finder.castView(view, R.id.ll_article_actionbar, "field 'mActionBarLayout'");
  }

  /**
   * Clears, one for one, every reference that inject set, so the target no longer holds the views.
   * Any of these fields read afterwards is null.
   */
  @Override public void reset(T target) {
    target.mArticleVocabTextView = null;
    target.mArticleGrammarTextView = null;
    target.mArticleCompTextView = null;
    target.mArticleVocabProgress = null;
    target.mArticleGrammarProgress = null;
    target.mArticleCompProgress = null;
    target.mArticleVocabView = null;
    target.mArticleGrammarView = null;
    target.mArticleCompView = null;
    target.mDockedView = null;
    target.mArticleVocabProgressDocked = null;
    target.mArticleGrammarProgressDocked = null;
    target.mArticleCompProgressDocked = null;
    target.mWhiteActionBar = null;
    target.mActionBarLayout = null;
  }
}
