/*
 * Backs a list-style BaseAdapter with a list of data models and sends each row to a delegate
 * chosen by that model's type. The constructor fills a type-to-delegate map from the
 * DelegateAdapters annotation on the class and keeps the view type count it returns. getView then
 * finds the delegate for the position and lets it inflate or recycle the row and bind it.
 */
package com.sylavel.newsmart.utils.adapters.impl;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sylavel.newsmart.utils.adapters.DelegateAdapter;
import com.sylavel.newsmart.utils.adapters.model.DelegateAdapterDataModel;

import java.util.List;

public abstract class BaseDelegatingAdapter extends BaseAdapter {
    private final SparseArray<DelegateAdapter> mDelegateAdapters = new SparseArray<>();
    private final List<? extends DelegateAdapterDataModel> mModels;
    private final LayoutInflater mInflater;
    private final int mViewTypeCount;

    public BaseDelegatingAdapter(Context context, List<? extends DelegateAdapterDataModel> models) {
        mInflater = LayoutInflater.from(context);
        mModels = models;
        // getClass() is the concrete subclass, so the annotation must be on that subclass; the
        // count is one more than the highest declared type, so types 0 and 3 give 4.
        mViewTypeCount = DelegatesInitializer.initAdapters(getClass(), context.getResources(), mDelegateAdapters);
    }

    @Override
    public final int getCount() {
        return mModels.size();
    }

    @Override
    @NonNull
    public final DelegateAdapterDataModel getItem(int i) {
        return mModels.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // The position serves as the id.
        return i;
    }

    @Override
    public final int getViewTypeCount() {
        return mViewTypeCount;
    }

    @Override
    public final int getItemViewType(int position) {
        // The model's type must be one of the declared delegate types and must be below
        // getViewTypeCount.
        return getItem(position).getType();
    }

    public final DelegateAdapter getDelegate(int position) {
        return mDelegateAdapters.get(getItemViewType(position));
    }

    protected final LayoutInflater getInflater() {
        return mInflater;
    }

    @Override
    public final View getView(int position, View convertView, @NonNull ViewGroup parent) {
        DelegateAdapter delegate = getDelegate(position);
        assert delegate != null;
        return delegate.getView(getInflater(), convertView, parent, getItem(position));
    }
}
