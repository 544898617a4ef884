/*
 * Binds the two counter views of PlacementTestEntranceActivity by id into its fields, after the
 * base injector binds the shared ones, and clears both fields again in reset.
 */
package com.sylavel.newsmart.ui.activities.tests.placement;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.ui.activities.tests.BaseTestEntranceActivity$$ViewInjector;

public class PlacementTestEntranceActivity$$ViewInjector<T extends PlacementTestEntranceActivity> extends BaseTestEntranceActivity$$ViewInjector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        super.inject(finder, target, source);

        View view;
        // findRequiredView fails at bind time if the layout has no view with this id, and the text
        // names the field in that error.
        view = (View) finder.findRequiredView(source, R.id.tv_placement_test_mins, "field 'mMinsCounter'");
        target.mMinsCounter = (TextView) finder.castView(view, R.id.tv_placement_test_mins, "field 'mMinsCounter'");

        view = (View) finder.findRequiredView(source, R.id.tv_placement_test_questions, "field 'mQuestionsCounter'");
        target.mQuestionsCounter = (TextView) finder.castView(view, R.id.tv_placement_test_questions, "field 'mQuestionsCounter'");
    }

    @Override public void reset(T target) {
        super.reset(target);

        // Clears the bound views so the activity holds no reference to them after reset.
        target.mMinsCounter = null;
        target.mQuestionsCounter = null;
    }
}
