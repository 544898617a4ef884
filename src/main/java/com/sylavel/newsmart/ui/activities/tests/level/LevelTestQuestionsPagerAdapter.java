/*
 * Pager adapter for the level test; paging stays in QuestionsPagerAdapter and this subclass only
 * picks the level question fragment for each page.
 */
package com.sylavel.newsmart.ui.activities.tests.level;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.FragmentManager;

import com.sylavel.newsmart.ui.activities.tests.QuestionsPagerAdapter;
import com.sylavel.newsmart.ui.fragments.tests.TestQuestionFragment;
import com.sylavel.newsmart.ui.fragments.tests.level.LevelTestQuestionFragment;

public class LevelTestQuestionsPagerAdapter extends QuestionsPagerAdapter {

    public LevelTestQuestionsPagerAdapter(final Context context, final FragmentManager fragmentManager,
                                          final Cursor cursor) {
        super(context, fragmentManager, cursor);
    }

    @Override
    protected TestQuestionFragment getQuestionFragment(final Cursor cursor) {
        // Builds the page from the given cursor as a level-test question fragment.
        return LevelTestQuestionFragment.newInstance(cursor);
    }

}
