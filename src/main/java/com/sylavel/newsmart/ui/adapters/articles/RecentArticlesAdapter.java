/*
 * Shows recent articles, with a placement-test banner in place of the row at position 2 while
 * Chest reports that the test is not finished. Once the test is finished, every row is a normal
 * article row. newView, bindView, getItemViewType and getViewTypeCount all apply the same check,
 * so the list never passes a banner view to the article binding.
 */
package com.sylavel.newsmart.ui.adapters.articles;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.data.Chest;
import com.sylavel.newsmart.ui.activities.base.BaseActivity;
import com.sylavel.newsmart.utils.Log;

/**
 * Adapter for main screen
 */
public class RecentArticlesAdapter extends BaseArticlesAdapter {

    private static final String TAG = Log.getNormalizedTag(RecentArticlesAdapter.class);

    public RecentArticlesAdapter(final BaseActivity parent, final Cursor c) {
        super(parent, c);
    }

    @Override
    public View newView(final Context context, final Cursor cursor, final ViewGroup viewGroup) {
        View view;

        // The banner takes the place of the third cursor row, so that article is not shown while
        // the test is open.
        if (cursor.getPosition() == 2 && !Chest.PlacementTestInfo.isTestFinished()) {
            view = getInflater().inflate(R.layout.layout_placement_test_banner, viewGroup, false);
        } else {
            view = super.newView(context, cursor, viewGroup);
        }

        return view;
    }

    @Override
    public void bindView(final View view, final Context context, final Cursor cursor) {
        // The banner is skipped here, because it has no ViewHolder to bind.
        if (cursor.getPosition() != 2 || Chest.PlacementTestInfo.isTestFinished()) {
            super.bindView(view, context, cursor);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks the banner. Article rows use the type from super, which is 0 for a
        // single-layout CursorAdapter.
        return (position == 2 && !Chest.PlacementTestInfo.isTestFinished()) ? 1 : super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        // Two types exist only while the banner can appear.
        return !Chest.PlacementTestInfo.isTestFinished() ? 2 : 1;
    }
}
