/*
 * Binds the views of a FirstTimeArticleFragment layout to the fragment's fields, and clears those
 * fields again. ButterKnife.inject(this, root) in the fragment finds this class by its name and
 * calls inject, passing the inflated root as the source. reset nulls every field that inject sets.
 * Each lookup goes through the finder, which throws when a required id is missing or a view has
 * the wrong type, and puts the quoted field description into the error message.
 */
package com.sylavel.newsmart.ui.fragments.article;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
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
 * The bound on T accepts FirstTimeArticleFragment or any subclass. The protected fields are
 * reached through that declared type, so one injector serves all of them.
 */
public class FirstTimeArticleFragment$$ViewInjector<T extends com.sylavel.newsmart.ui.fragments.article
        .FirstTimeArticleFragment> implements ButterKnife.Injector<T> {
    /**
     * Every field here is required, so a layout that lacks any of these ids fails at this point
     * instead of leaving a field null. The single view local is reused for each lookup, and the
     * order of lookups does not matter.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView locates the id under the source, and castView then narrows the result
        // to the field's declared type, here NewsmartScrollView.
        view = finder.findRequiredView(source, R.id.sv_article_scrollview, "field 'mScrollableContainer'");
        target.mScrollableContainer = finder.castView(view, R.id.sv_article_scrollview, "field 'mScrollableContainer'");
        view = finder.findRequiredView(source, R.id.rl_root, "field 'mRoot'");
        target.mRoot = finder.castView(view, R.id.rl_root, "field 'mRoot'");
        view = finder.findRequiredView(source, R.id.container, "field 'mMainContainer'");
        target.mMainContainer = finder.castView(view, R.id.container, "field 'mMainContainer'");
        view = finder.findRequiredView(source, R.id.rl_exercise_frame, "field 'mExerciseFrame'");
        target.mExerciseFrame = finder.castView(view, R.id.rl_exercise_frame, "field 'mExerciseFrame'");
        view = finder.findRequiredView(source, R.id.iv_article_image, "field 'mArticleImage'");
        target.mArticleImage = finder.castView(view, R.id.iv_article_image, "field 'mArticleImage'");
        view = finder.findRequiredView(source, R.id.tv_article_title, "field 'mArticleTitle'");
        target.mArticleTitle = finder.castView(view, R.id.tv_article_title, "field 'mArticleTitle'");
        view = finder.findRequiredView(source, R.id.container_article_learning_objective,
                "field 'mLearningObjectivesContainer'");
        // castView is skipped because this field is declared as plain View, so no narrowing is
        // needed. The three rl_article_* rows below are handled the same way.
        target.mLearningObjectivesContainer = view;
        view = finder.findRequiredView(source, R.id.label_article_learning_objective, "field 'mLearningObjectivesLabel'");
        target.mLearningObjectivesLabel = finder.castView(view, R.id.label_article_learning_objective,
                "field 'mLearningObjectivesLabel'");
        view = finder.findRequiredView(source, R.id.tv_article_objectives, "field 'mArticleObjectives'");
        target.mArticleObjectives = finder.castView(view, R.id.tv_article_objectives, "field 'mArticleObjectives'");
        view = finder.findRequiredView(source, R.id.tv_article_vocab, "field 'mArticleVocabTextView'");
        target.mArticleVocabTextView = finder.castView(view, R.id.tv_article_vocab, "field 'mArticleVocabTextView'");
        view = finder.findRequiredView(source, R.id.tv_article_grammar, "field 'mArticleGrammarTextView'");
        target.mArticleGrammarTextView = finder.castView(view, R.id.tv_article_grammar, "field " +
                "'mArticleGrammarTextView'");
        view = finder.findRequiredView(source, R.id.tv_article_comp, "field 'mArticleCompTextView'");
        target.mArticleCompTextView = finder.castView(view, R.id.tv_article_comp, "field 'mArticleCompTextView'");
        view = finder.findRequiredView(source, R.id.pb_article_vocab, "field 'mArticleVocabProgress'");
        target.mArticleVocabProgress = finder.castView(view, R.id.pb_article_vocab, "field 'mArticleVocabProgress'");
        view = finder.findRequiredView(source, R.id.pb_article_grammar, "field 'mArticleGrammarProgress'");
        target.mArticleGrammarProgress = finder.castView(view, R.id.pb_article_grammar, "field " +
                "'mArticleGrammarProgress'");
        view = finder.findRequiredView(source, R.id.pb_article_comp, "field 'mArticleCompProgress'");
        target.mArticleCompProgress = finder.castView(view, R.id.pb_article_comp, "field 'mArticleCompProgress'");
        view = finder.findRequiredView(source, R.id.rl_article_vocab, "field 'mArticleVocabView'");
        target.mArticleVocabView = view;
        view = finder.findRequiredView(source, R.id.rl_article_grammar, "field 'mArticleGrammarView'");
        target.mArticleGrammarView = view;
        view = finder.findRequiredView(source, R.id.rl_article_comp, "field 'mArticleCompView'");
        target.mArticleCompView = view;
        view = finder.findRequiredView(source, R.id.tv_article_author, "field 'mArticleAuthor'");
        target.mArticleAuthor = finder.castView(view, R.id.tv_article_author, "field 'mArticleAuthor'");
        view = finder.findRequiredView(source, R.id.container_article_content, "field 'mArticleContent'");
        target.mArticleContent = finder.castView(view, R.id.container_article_content, "field 'mArticleContent'");
        view = finder.findRequiredView(source, R.id.btn_article_login_to_continue, "field 'mLoginButton'");
        target.mLoginButton = finder.castView(view, R.id.btn_article_login_to_continue, "field 'mLoginButton'");
        view = finder.findRequiredView(source, R.id.tv_article_login_to_continue, "field 'mLoginLabel'");
        target.mLoginLabel = finder.castView(view, R.id.tv_article_login_to_continue, "field 'mLoginLabel'");
        view = finder.findRequiredView(source, R.id.fl_progressbar_container, "field 'mProgressBarContainer'");
        target.mProgressBarContainer = finder.castView(view, R.id.fl_progressbar_container,
                "field 'mProgressBarContainer'");
    }

    /**
     * Nulls the same 23 fields that inject assigns, so the fragment stops referencing views of a
     * layout that has been torn down. Any field added to inject needs a matching line here.
     */
    @Override public void reset(T target) {
        target.mScrollableContainer = null;
        target.mRoot = null;
        target.mMainContainer = null;
        target.mExerciseFrame = null;
        target.mArticleImage = null;
        target.mArticleTitle = null;
        target.mLearningObjectivesContainer = null;
        target.mLearningObjectivesLabel = null;
        target.mArticleObjectives = null;
        target.mArticleVocabTextView = null;
        target.mArticleGrammarTextView = null;
        target.mArticleCompTextView = null;
        target.mArticleVocabProgress = null;
        target.mArticleGrammarProgress = null;
        target.mArticleCompProgress = null;
        target.mArticleVocabView = null;
        target.mArticleGrammarView = null;
        target.mArticleCompView = null;
        target.mArticleAuthor = null;
        target.mArticleContent = null;
        target.mLoginButton = null;
        target.mLoginLabel = null;
        target.mProgressBarContainer = null;
    }
}
