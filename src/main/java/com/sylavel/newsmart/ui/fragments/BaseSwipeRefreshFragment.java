/*
 * Base fragment that inflates a subclass's layout, binds its refresh container and routes
 * pull-to-refresh to the subclass's onRefresh. getLayoutResId must name a layout with a
 * SwipeRefreshLayout whose id is refresh_container. setRefreshing and isRefreshing let other code
 * drive and query the spinner, and both check for the view being unbound.
 */
package com.sylavel.newsmart.ui.fragments;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.utils.ColorUtils;
import com.sylavel.newsmart.utils.Refreshable;

/**
 * Fragment whose layout sits in a pull-to-refresh container, like
 * {@link BaseSwipeRefreshListFragment} without the list.
 */
public abstract class BaseSwipeRefreshFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, Refreshable {

    @InjectView(R.id.refresh_container)
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(getLayoutResId(), container, false);
        ButterKnife.inject(this, rootView);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The listener and colours are set after inject, since mSwipeRefreshLayout is null until
        // the binding runs.
        ColorUtils.injectColorScheme(mSwipeRefreshLayout);

        return rootView;
    }

    @Override
    public void setRefreshing(final boolean refreshing) {
        if (mSwipeRefreshLayout != null) {
            // Posted, as in BaseSwipeRefreshListFragment, so a spinner asked for before the first
            // layout still shows.
            mSwipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // This runs 64 ms after the call, so when two calls come in quick succession,
                    // the later one decides the final state.
                    mSwipeRefreshLayout.setRefreshing(refreshing);
                }
            }, 64);
        }
    }

    @Override
    public boolean isRefreshing() {
        // With no bound layout this reports true, so a caller checking before starting work sees
        // the screen as busy.
        return mSwipeRefreshLayout == null || mSwipeRefreshLayout.isRefreshing();
    }

    @Override
    public void onDestroyView() {
        // The spinner is stopped before super.onDestroyView, while the layout is still bound.
        mSwipeRefreshLayout.setRefreshing(false);
        super.onDestroyView();
    }

    @LayoutRes
    protected abstract int getLayoutResId();
}
