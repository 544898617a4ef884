/*
 * Binds the four views that a TestQuestionFragment displays. inject looks up each required view in
 * the source by its resource id and casts it into the matching target field. reset sets those same
 * four fields back to null.
 */
package com.sylavel.newsmart.ui.fragments.tests;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sylavel.newsmart.R;

public class TestQuestionFragment$$ViewInjector<T extends TestQuestionFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The field description is passed so that a failed lookup can name the field that had no
        // view.
        view = finder.findRequiredView(source, R.id.iv_test_question_image, "field 'mQuestionImageView'");
        target.mQuestionImageView = finder.castView(view, R.id.iv_test_question_image, "field 'mQuestionImageView'");
        view = finder.findRequiredView(source, R.id.tv_test_question_text, "field 'mQuestionTextView'");
        target.mQuestionTextView = finder.castView(view, R.id.tv_test_question_text, "field 'mQuestionTextView'");
        view = finder.findRequiredView(source, R.id.tv_test_question_sentence, "field 'mQuestionSentenceView'");
        target.mQuestionSentenceView = finder.castView(view, R.id.tv_test_question_sentence, "field 'mQuestionSentenceView'");
        view = finder.findRequiredView(source, R.id.rg_container, "field 'mRadioGroup'");
        target.mRadioGroup = finder.castView(view, R.id.rg_container, "field 'mRadioGroup'");
    }

    @Override
    public void reset(T target) {
        // Clears every field that inject set, so the target keeps no references to views after
        // reset.
        target.mQuestionImageView = null;
        target.mQuestionTextView = null;
        target.mQuestionSentenceView = null;
        target.mRadioGroup = null;
    }
}
