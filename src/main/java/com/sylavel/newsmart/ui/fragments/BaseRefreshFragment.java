/*
 * Base for fragments whose layout holds a RefreshLayout. onCreateView inflates the subclass
 * layout, binds the required refresh_container and gives it a four-color scheme. The Refreshable
 * methods then forward to that layout.
 */
package com.sylavel.newsmart.ui.fragments;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.ui.widgets.RefreshLayout;
import com.sylavel.newsmart.utils.Refreshable;

public abstract class BaseRefreshFragment extends BaseFragment implements Refreshable{
    @InjectView(R.id.refresh_container)
    protected RefreshLayout mRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutResId(), container, false);
        ButterKnife.inject(this, root);
        // The four colors are the ones the refresh indicator shows.
        mRefreshLayout.setColorSchemeResources(
                R.color.default_yellow,
                R.color.default_green,
                R.color.default_blue,
                R.color.default_red);
        return root;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Ignored while no view exists.
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(refreshing);
        }
    }

    @Override
    public boolean isRefreshing() {
        // With no layout bound it reports true rather than false.
        return mRefreshLayout == null || mRefreshLayout.isRefreshing();
    }

    @LayoutRes
    protected abstract int getLayoutResId();
}
