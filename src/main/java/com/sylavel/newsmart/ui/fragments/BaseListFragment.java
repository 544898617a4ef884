/*
 * Base for list screens. Subclasses give a layout with android.R.id.list, and this class binds it
 * and forwards item clicks and long clicks to hooks they can override. The adapter and empty text
 * are stored, so they can be set before or after the view exists. onCreateView inflates, injects
 * and prepares a fallback empty TextView. onViewCreated wires the listeners and reapplies the
 * stored empty view, text and adapter. onDestroyView drops the view references, while the adapter
 * and text stay for the next view.
 */
package com.sylavel.newsmart.ui.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.sylavel.newsmart.R;

/**
 * Helper class for creating list fragment
 *
 */
public abstract class BaseListFragment extends BaseFragment {
    @IdRes
    protected static final int LIST_CONTAINER_ID = R.id.list_container;
    @IdRes
    protected static final int LIST_ID = android.R.id.list;
    @IdRes
    protected static final int EMPTY_ID = android.R.id.empty;
    /**
     * Id given to the fallback empty TextView so setEmptyText can tell whether it was already
     * added to the container.
     */
    @IdRes
    protected static final int INTERNAL_EMPTY_ID = 0xff0001;

    @InjectView(LIST_CONTAINER_ID)
    @Optional
    protected ViewGroup mListContainer;
    @InjectView(LIST_ID)
    protected ListView mList;
    @InjectView(EMPTY_ID)
    @Optional
    protected View mEmptyView;

    @Nullable
    private ListAdapter mAdapter;

    @NonNull
    private TextView mStandardEmptyView;

    /**
     * Remembered empty text, reapplied in onViewCreated whenever a new view is built.
     */
    protected CharSequence mEmptyText = null;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View root = inflater.inflate(getLayoutResId(), container, false);
        ButterKnife.inject(this, root);
        // Fallback empty view, placed on screen only when the layout has a list container but no
        // android.R.id.empty.
        mStandardEmptyView = new TextView(getActivity());
        mStandardEmptyView.setId(INTERNAL_EMPTY_ID);
        mStandardEmptyView.setGravity(Gravity.CENTER);

        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mList.setOnItemClickListener(mOnItemClickListener);
        mList.setOnItemLongClickListener(mOnItemLongClickListener);

        // An empty view from the layout takes precedence over the fallback TextView.
        if (mEmptyView != null) {
            mList.setEmptyView(mEmptyView);
        }

        if (mEmptyText != null) {
            setEmptyText(mEmptyText);
        }

        // Attaches an adapter that was set before this view existed.
        if (mAdapter != null) {
            mList.setAdapter(mAdapter);
        }
    }

    /**
     * The adapter is kept even with no view, so onViewCreated can attach it later.
     */
    protected void setListAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        if (mList != null) {
            mList.setAdapter(adapter);
        }
    }

    /**
     * These accessors use mList directly and throw NullPointerException before onViewCreated or
     * after onDestroyView.
     */
    public void setSelection(int position) {
        mList.setSelection(position);
    }

    public int getSelectedItemPosition() {
        return mList.getSelectedItemPosition();
    }

    public long getSelectedItemId() {
        return mList.getSelectedItemId();
    }

    @Nullable
    public ListAdapter getListAdapter() {
        return mAdapter;
    }

    public ListView getListView() {
        return mList;
    }

    protected void setEmptyText(@StringRes int emptyText) {
        final Resources res = getResources();
        if (res != null) {
            String emptyTextString = res.getString(emptyText);
            setEmptyText(emptyTextString);
        }
    }

    /**
     * If the layout has an empty view, it must be a TextView, otherwise IllegalArgumentException
     * is thrown. Without one, the fallback is added to the container to fill it and becomes the
     * list's empty view. With neither, the text is only stored. The fallback's text is updated
     * whenever it exists.
     */
    protected void setEmptyText(CharSequence emptyText) {
        if (mEmptyView != null) {
            if (mEmptyView instanceof TextView) {
                ((TextView) mEmptyView).setText(emptyText);
            } else {
                throw new IllegalArgumentException("Can't set text to view if it's not a super" +
                        " of TextView. Override setEmptyText(String) to set text to custom empty " +
                        "views");
            }
        } else if (mListContainer != null && mListContainer.findViewById(INTERNAL_EMPTY_ID) == null) {
            mListContainer.addView(mStandardEmptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mList.setEmptyView(mStandardEmptyView);
        }

        if (mStandardEmptyView != null) {
            mStandardEmptyView.setText(emptyText);
        }

        // Stored last, so a thrown exception leaves the previous text in place.
        mEmptyText = emptyText;
    }

    /**
     * Default click hook does nothing; subclasses override it to react to taps.
     */
    public void onItemClick(ListView l, View v, int position, long id) {
    }

    public boolean onItemLongClick(ListView l, View v, int position, long id) {
        // Returning false leaves the long click unconsumed.
        return false;
    }

    private final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView
            .OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The parent can be cast to ListView because these listeners are registered only on
            // mList.
            BaseListFragment.this.onItemClick((ListView) parent, view, position, id);
        }

    };

    private final AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView
            .OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            return BaseListFragment.this.onItemLongClick((ListView) parent, view, position, id);
        }

    };

    @Override
    public void onDestroyView() {
        // Only view references are cleared; mAdapter and mEmptyText survive for the next
        // onViewCreated.
        mList = null;
        mEmptyView = null;
        mStandardEmptyView = null;
        mListContainer = null;
        super.onDestroyView();
    }

    @LayoutRes
    protected abstract int getLayoutResId();
}
