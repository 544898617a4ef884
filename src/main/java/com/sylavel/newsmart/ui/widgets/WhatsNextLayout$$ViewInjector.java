/*
 * Binds the eight views of a WhatsNextLayout to its package-private fields, and clears them in
 * reset. These are an image, a title, three point labels, a video marker image and two spacers.
 * Each inject step finds the view by resource id in the source and casts it to the field's
 * declared type.
 */
package com.sylavel.newsmart.ui.widgets;

import android.view.View;

import butterknife.ButterKnife;

import com.sylavel.newsmart.R;

public class WhatsNextLayout$$ViewInjector<T extends com.sylavel.newsmart.ui.widgets.WhatsNextLayout> implements ButterKnife.Injector<T>
{
  /**
   * findRequiredView makes every one of these ids mandatory. If any id is absent, injection fails
   * with a message naming the field instead of leaving it null.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_whats_next_image, "field 'mArticleImageView'");
    target.mArticleImageView = finder.castView(view, R.id.iv_whats_next_image, "field 'mArticleImageView'");
    view = finder.findRequiredView(source, R.id.tv_whats_next_title, "field 'mArticleTitle'");
    target.mArticleTitle = finder.castView(view, R.id.tv_whats_next_title, "field 'mArticleTitle'");
    view = finder.findRequiredView(source, R.id.tv_article_points_grammar, "field 'mGrammarPointsView'");
    target.mGrammarPointsView = finder.castView(view, R.id.tv_article_points_grammar, "field 'mGrammarPointsView'");
    view = finder.findRequiredView(source, R.id.tv_article_points_vocab, "field 'mVocabPointsView'");
    target.mVocabPointsView = finder.castView(view, R.id.tv_article_points_vocab, "field 'mVocabPointsView'");
    view = finder.findRequiredView(source, R.id.tv_article_points_comp, "field 'mReadingPointsView'");
    target.mReadingPointsView = finder.castView(view, R.id.tv_article_points_comp, "field 'mReadingPointsView'");
    // The video marker and the two Space views are bound the same way as the text views, and
    // castView fails if the found view does not match the field's type.
    view = finder.findRequiredView(source, R.id.iv_whats_new_video, "field 'mIsVideoArticle'");
    target.mIsVideoArticle = finder.castView(view, R.id.iv_whats_new_video, "field 'mIsVideoArticle'");
    view = finder.findRequiredView(source, R.id.space_whats_next_points_1, "field 'mFirstSpace'");
    target.mFirstSpace = finder.castView(view, R.id.space_whats_next_points_1, "field 'mFirstSpace'");
    view = finder.findRequiredView(source, R.id.space_whats_next_points_2, "field 'mSecondSpace'");
    target.mSecondSpace = finder.castView(view, R.id.space_whats_next_points_2, "field 'mSecondSpace'");
  }

  /**
   * Nulls all eight references, matching the fields assigned in inject.
   */
  @Override public void reset(T target) {
    target.mArticleImageView = null;
    target.mArticleTitle = null;
    target.mGrammarPointsView = null;
    target.mVocabPointsView = null;
    target.mReadingPointsView = null;
    target.mIsVideoArticle = null;
    target.mFirstSpace = null;
    target.mSecondSpace = null;
  }
}
