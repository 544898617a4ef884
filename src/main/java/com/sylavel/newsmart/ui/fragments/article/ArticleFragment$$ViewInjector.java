/*
 * Binds the view fields of an ArticleFragment, or a subclass, to the views of its inflated layout,
 * and clears those fields again. inject runs the same two steps for every field: look the view up
 * by its resource id in source, then cast it to the field's declared type and store it on target.
 * ArticleFragment.onCreateView calls ButterKnife.inject(this, root), so source is the root view
 * just inflated from getLayoutId(), and the listeners set there depend on these fields being
 * filled first. reset sets each field back to null so the fragment stops holding references to the
 * old view tree.
 */
package com.sylavel.newsmart.ui.fragments.article;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.ui.widgets.ExerciseLayout;
import com.sylavel.newsmart.ui.widgets.NewsmartScrollView;

/**
 * The bound T can be any ArticleFragment subclass; its protected fields are assigned directly
 * because this class is in the same package.
 */
public class ArticleFragment$$ViewInjector<T extends ArticleFragment> implements ButterKnife.Injector<T> {
  /**
   * The quoted "field '...'" strings only name the target field in the Finder's error messages
   * when a lookup or cast fails; they do not change which view is found.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each required lookup makes ButterKnife fail at once if the layout lacks the id, so every
    // concrete layout must contain all these ids except the optional one below.
    view = finder.findRequiredView(source, R.id.progress, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progress, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.sv_article_scrollview, "field 'mScrollableContainer'");
    target.mScrollableContainer = finder.castView(view, R.id.sv_article_scrollview, "field 'mScrollableContainer'");
    view = finder.findRequiredView(source, R.id.container, "field 'mMainContainer'");
    target.mMainContainer = finder.castView(view, R.id.container, "field 'mMainContainer'");
    view = finder.findRequiredView(source, R.id.rl_root, "field 'mRootView'");
    target.mRootView = finder.castView(view, R.id.rl_root, "field 'mRootView'");
    view = finder.findRequiredView(source, R.id.rl_exercise_frame, "field 'mExerciseFrame'");
    target.mExerciseFrame = finder.castView(view, R.id.rl_exercise_frame, "field 'mExerciseFrame'");
    view = finder.findRequiredView(source, R.id.iv_article_image, "field 'mArticleImage'");
    target.mArticleImage = finder.castView(view, R.id.iv_article_image, "field 'mArticleImage'");
    view = finder.findRequiredView(source, R.id.tv_article_title, "field 'mArticleTitle'");
    target.mArticleTitle = finder.castView(view, R.id.tv_article_title, "field 'mArticleTitle'");
    // This field is declared as a plain View, so the found view is assigned as-is without a
    // castView step.
    view = finder.findRequiredView(source, R.id.container_article_learning_objective, "field 'mLearningObjectivesContainer'");
    target.mLearningObjectivesContainer = view;
    view = finder.findRequiredView(source, R.id.label_article_learning_objective, "field 'mLearningObjectivesLabel'");
    target.mLearningObjectivesLabel = finder.castView(view, R.id.label_article_learning_objective, "field 'mLearningObjectivesLabel'");
    view = finder.findRequiredView(source, R.id.tv_article_objectives, "field 'mArticleObjectives'");
    target.mArticleObjectives = finder.castView(view, R.id.tv_article_objectives, "field 'mArticleObjectives'");
    view = finder.findRequiredView(source, R.id.container_article_content, "field 'mArticleContent'");
    target.mArticleContent = finder.castView(view, R.id.container_article_content, "field 'mArticleContent'");
    // This is the only optional binding, matching the @Optional annotation on mWhatsNextTextView,
    // so a layout without this id does not fail here; the null description argument is passed
    // because no missing-view message is needed.
    view = finder.findOptionalView(source, R.id.tv_article_whats_next, null);
    target.mWhatsNextTextView = finder.castView(view, R.id.tv_article_whats_next, "field 'mWhatsNextTextView'");
    view = finder.findRequiredView(source, R.id.ll_article_whats_next, "field 'mWhatsNextContent'");
    target.mWhatsNextContent = finder.castView(view, R.id.ll_article_whats_next, "field 'mWhatsNextContent'");
    view = finder.findRequiredView(source, R.id.btn_article_share, "field 'mShareButton'");
    target.mShareButton = finder.castView(view, R.id.btn_article_share, "field 'mShareButton'");
    view = finder.findRequiredView(source, R.id.tv_article_author, "field 'mArticleAuthor'");
    target.mArticleAuthor = finder.castView(view, R.id.tv_article_author, "field 'mArticleAuthor'");
    view = finder.findRequiredView(source, R.id.tv_actionbar_article_title, "field 'mActionBarArticleAuthor'");
    target.mActionBarArticleAuthor = finder.castView(view, R.id.tv_actionbar_article_title, "field 'mActionBarArticleAuthor'");
    view = finder.findRequiredView(source, R.id.ib_transparent_ab_close, "field 'mTransparentClose'");
    target.mTransparentClose = finder.castView(view, R.id.ib_transparent_ab_close, "field 'mTransparentClose'");
    view = finder.findRequiredView(source, R.id.ib_white_ab_close, "field 'mWhiteClose'");
    target.mWhiteClose = finder.castView(view, R.id.ib_white_ab_close, "field 'mWhiteClose'");
    view = finder.findRequiredView(source, R.id.cb_transparent_ab_save_for_later, "field 'mTransparentSaveForLater'");
    target.mTransparentSaveForLater = finder.castView(view, R.id.cb_transparent_ab_save_for_later, "field 'mTransparentSaveForLater'");
    view = finder.findRequiredView(source, R.id.cb_white_ab_save_for_later, "field 'mWhiteSaveForLater'");
    target.mWhiteSaveForLater = finder.castView(view, R.id.cb_white_ab_save_for_later, "field 'mWhiteSaveForLater'");
  }

  /**
   * Nulls the same twenty fields that inject assigns; a field added to inject must also be cleared
   * here, or the fragment keeps a reference to a view from a destroyed layout.
   */
  @Override public void reset(T target) {
    target.mProgressBar = null;
    target.mScrollableContainer = null;
    target.mMainContainer = null;
    target.mRootView = null;
    target.mExerciseFrame = null;
    target.mArticleImage = null;
    target.mArticleTitle = null;
    target.mLearningObjectivesContainer = null;
    target.mLearningObjectivesLabel = null;
    target.mArticleObjectives = null;
    target.mArticleContent = null;
    target.mWhatsNextTextView = null;
    target.mWhatsNextContent = null;
    target.mShareButton = null;
    target.mArticleAuthor = null;
    target.mActionBarArticleAuthor = null;
    target.mTransparentClose = null;
    target.mWhiteClose = null;
    target.mTransparentSaveForLater = null;
    target.mWhiteSaveForLater = null;
  }
}
