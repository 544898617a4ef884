/*
 * Binds the thirteen views of an article list row to the fields of a
 * BaseArticlesAdapter.ViewHolder, and clears them again. inject looks up each view by resource id
 * through the ButterKnife Finder, casts the typed ones, and writes each into the holder. reset
 * nulls the same fields. Because every lookup is required, a row layout that lacks any of these
 * ids makes the binding fail instead of leaving a field null.
 */
package com.sylavel.newsmart.ui.adapters.articles;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sylavel.newsmart.R;

/**
 * The type parameter lets any holder that extends BaseArticlesAdapter.ViewHolder be bound by this
 * same injector.
 */
public class BaseArticlesAdapter$ViewHolder$$ViewInjector<T extends BaseArticlesAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  /**
   * source is the row root that the ViewHolder constructor passes in; the quoted field names are
   * used only in the error message when a lookup or cast fails.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The image container and the sponsored container stay as plain View, so they skip the
    // castView step that the typed fields go through.
    view = (View) finder.findRequiredView(source, R.id.container_article_image, "field 'mArticleImageContainer'");
    target.mArticleImageContainer = view;
    view = (View) finder.findRequiredView(source, R.id.iv_article_image, "field 'mArticleImage'");
    target.mArticleImage = (ImageView) finder.castView(view, R.id.iv_article_image, "field 'mArticleImage'");
    view = (View) finder.findRequiredView(source, R.id.iv_article_media_icon, "field 'mMediaIcon'");
    target.mMediaIcon = (ImageView) finder.castView(view, R.id.iv_article_media_icon, "field 'mMediaIcon'");
    view = (View) finder.findRequiredView(source, R.id.iv_article_divider, "field 'mArticleDivider'");
    target.mArticleDivider = (ImageView) finder.castView(view, R.id.iv_article_divider, "field 'mArticleDivider'");
    view = (View) finder.findRequiredView(source, R.id.tv_article_title, "field 'mTitle'");
    target.mTitle = (TextView) finder.castView(view, R.id.tv_article_title, "field 'mTitle'");
    view = (View) finder.findRequiredView(source, R.id.tv_article_content, "field 'mContent'");
    target.mContent = (TextView) finder.castView(view, R.id.tv_article_content, "field 'mContent'");
    view = (View) finder.findRequiredView(source, R.id.tv_article_points_vocab, "field 'mPointsVocab'");
    target.mPointsVocab = (TextView) finder.castView(view, R.id.tv_article_points_vocab, "field 'mPointsVocab'");
    view = (View) finder.findRequiredView(source, R.id.tv_article_points_grammar, "field 'mPointsGrammar'");
    target.mPointsGrammar = (TextView) finder.castView(view, R.id.tv_article_points_grammar, "field 'mPointsGrammar'");
    view = (View) finder.findRequiredView(source, R.id.tv_article_points_comp, "field 'mPointsComp'");
    target.mPointsComp = (TextView) finder.castView(view, R.id.tv_article_points_comp, "field 'mPointsComp'");
    // The generic R.id.container id is the author/date area that becomes clickable for sponsored
    // rows.
    view = (View) finder.findRequiredView(source, R.id.container, "field 'mSponsoredContainer'");
    target.mSponsoredContainer = view;
    view = (View) finder.findRequiredView(source, R.id.tv_article_author, "field 'mAuthor'");
    target.mAuthor = (TextView) finder.castView(view, R.id.tv_article_author, "field 'mAuthor'");
    view = (View) finder.findRequiredView(source, R.id.tv_article_date, "field 'mDate'");
    target.mDate = (TextView) finder.castView(view, R.id.tv_article_date, "field 'mDate'");
    view = (View) finder.findRequiredView(source, R.id.cb_save_for_later, "field 'mSaveForLaterCheckBox'");
    target.mSaveForLaterCheckBox = (CheckBox) finder.castView(view, R.id.cb_save_for_later, "field 'mSaveForLaterCheckBox'");
  }

  /**
   * Nulls each field that inject set, so the holder no longer holds references to its row's views.
   */
  @Override public void reset(final T target) {
    target.mArticleImageContainer = null;
    target.mArticleImage = null;
    target.mMediaIcon = null;
    target.mArticleDivider = null;
    target.mTitle = null;
    target.mContent = null;
    target.mPointsVocab = null;
    target.mPointsGrammar = null;
    target.mPointsComp = null;
    target.mSponsoredContainer = null;
    target.mAuthor = null;
    target.mDate = null;
    target.mSaveForLaterCheckBox = null;
  }
}
