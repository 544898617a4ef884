/*
 * Pager adapter for the placement test that reuses QuestionsPagerAdapter and only picks the
 * placement question fragment for each page.
 */
package com.sylavel.newsmart.ui.activities.tests.placement;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.FragmentManager;

import com.sylavel.newsmart.ui.activities.tests.QuestionsPagerAdapter;
import com.sylavel.newsmart.ui.fragments.tests.TestQuestionFragment;
import com.sylavel.newsmart.ui.fragments.tests.placement.PlacementTestQuestionFragment;

public class PlacementTestQuestionsPagerAdapter extends QuestionsPagerAdapter {

    public PlacementTestQuestionsPagerAdapter(final Context context, final FragmentManager fragmentManager,
                                              final Cursor cursor) {
        super(context, fragmentManager, cursor);
    }

    @Override
    protected TestQuestionFragment getQuestionFragment(final Cursor cursor) {
        // Builds the page from the given cursor as a placement-test question fragment.
        return PlacementTestQuestionFragment.newInstance(cursor);
    }

}
