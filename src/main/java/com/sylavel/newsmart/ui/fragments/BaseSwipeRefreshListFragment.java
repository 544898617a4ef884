/*
 * Adds pull-to-refresh to a list fragment. After the parent inflates the view, the
 * CleverSwipeRefreshLayout is bound, set to notify this fragment on a pull, and colored. Once the
 * view exists, the layout is given the child ids it should pull on. Subclasses implement onRefresh
 * and call setRefreshing to show or hide the spinner, and that change is applied a short moment
 * later on the view's thread.
 */
package com.sylavel.newsmart.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.ui.widgets.CleverSwipeRefreshLayout;
import com.sylavel.newsmart.utils.ColorUtils;
import com.sylavel.newsmart.utils.Refreshable;

/**
 * Fragment to add pull-to-refresh to {@link android.support.v4.app.ListFragment}
 *
 */
public abstract class BaseSwipeRefreshListFragment extends BaseListFragment implements SwipeRefreshLayout.OnRefreshListener, Refreshable {

    @InjectView(R.id.refresh_container)
    protected CleverSwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Override to change which view ids to pull to refresh on
     * @return child ids that are inside SwipRefreshLayout
     */
    protected int[] getPullableChildren() {
        // The third entry is a raw numeric id kept as it stands; subclasses override this to pull
        // on other children.
        return new int[] {android.R.id.list, android.R.id.empty, 16711681};
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        ButterKnife.inject(this, rootView);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        ColorUtils.injectColorScheme(mSwipeRefreshLayout);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSwipeRefreshLayout.setSwipableIds(getPullableChildren());
    }

    @Override
    public void setRefreshing(final boolean refreshing) {
        if (mSwipeRefreshLayout != null) {
            // Posted to the view's message queue with a 64 ms delay, so the spinner changes
            // shortly after this call returns, not inside it; before the view is bound the call is
            // ignored.
            mSwipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(refreshing);
                }
            }, 64);
        }
    }

    @Override
    public boolean isRefreshing() {
        // With no layout bound yet this reports true, so callers treat the fragment as busy.
        return mSwipeRefreshLayout == null || mSwipeRefreshLayout.isRefreshing();
    }

    @Override
    public void onDestroyView() {
        mSwipeRefreshLayout.setRefreshing(false);
        super.onDestroyView();
    }
}
