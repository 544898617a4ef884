/*
 * Turns a questions cursor into question fragments for the pager and caches each fragment under
 * its cursor row, so a row keeps the same instance. Subclasses build the fragment for a row.
 */
package com.sylavel.newsmart.ui.activities.tests;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;

import com.sylavel.newsmart.ui.fragments.tests.TestQuestionFragment;
import com.sylavel.newsmart.ui.widgets.CursorFragmentPagerAdapter;

public abstract class QuestionsPagerAdapter extends CursorFragmentPagerAdapter {
    /**
     * Keyed by cursor position. setFragmentAt lets the activity fill in entries with fragments it
     * found in the FragmentManager.
     */
    final SparseArray<TestQuestionFragment> mFragmentsArray = new SparseArray<>();

    public QuestionsPagerAdapter(Context context, FragmentManager fm, Cursor c) {
        super(context, fm, c);
    }

    @Override
    public TestQuestionFragment getItem(Context context, Cursor c) {
        // A cache hit skips getQuestionFragment, so each row's fragment is built only once unless
        // setFragmentAt replaces it.
        TestQuestionFragment fr = mFragmentsArray.get(c.getPosition());
        if (fr == null) {
            fr = getQuestionFragment(c);
            mFragmentsArray.put(c.getPosition(), fr);
        }

        return fr;
    }

    public TestQuestionFragment getFragmentAt(int position) {
        return mFragmentsArray.get(position);
    }

    public void setFragmentAt(int position, TestQuestionFragment fragment) {
        mFragmentsArray.put(position, fragment);
    }

    protected abstract TestQuestionFragment getQuestionFragment(Cursor c);
}
