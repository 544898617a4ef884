package com.sylavel.newsmart.utils.adapters.impl;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sylavel.newsmart.utils.adapters.DelegateAdapter;

/**
 * A CursorAdapter that supports different view types by supplying multiple delegate adapters to
 * the container. Delegate adapters are declared through an annotation on the adapter class and
 * are looked up by view type.
 */
public abstract class BaseDelegatingCursorAdapter extends CursorAdapter {

    private final SparseArray<DelegateAdapter> mDelegateAdapters = new SparseArray<>();
    private final int mViewTypeCount;
    private final LayoutInflater mInflater;

    /**
     * Method to return the view type column name
     */
    protected String getTypeColumnName() {
        // Null means the type is taken from getRowType instead of a column.
        return null;
    }

    /**
     * Returns row type based on the current item of the cursor
     * if getTypeColumnName returned null
     *
     * @return type id of DA
     */
    protected int getRowType(Cursor cursor) {
        // No delegate is registered for -1, so subclasses without a type column must override
        // this.
        return -1;
    }

    public BaseDelegatingCursorAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        mInflater = LayoutInflater.from(context);
        mViewTypeCount = DelegatesInitializer.initAdapters(getClass(), context.getResources(), mDelegateAdapters);
    }

    public BaseDelegatingCursorAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        mInflater = LayoutInflater.from(context);
        mViewTypeCount = DelegatesInitializer.initAdapters(getClass(), context.getResources(), mDelegateAdapters);
    }

    protected final LayoutInflater getInflater() {
        return mInflater;
    }

    /**
     * Reads the type from the type column if one is given, otherwise asks getRowType
     */
    @Override
    public int getItemViewType(int position) {
        // getItem moves the cursor to position, so the column below is read from that row.
        Cursor cursor = (Cursor) getItem(position);
        String typeColumnName = getTypeColumnName();
        return !TextUtils.isEmpty(typeColumnName) ? cursor.getInt(cursor.getColumnIndexOrThrow(typeColumnName)) : getRowType(cursor);
    }

    /**
     * Reads the type from the cursor's current row, as CursorAdapter has already positioned it for
     * newView and bindView.
     */
    public int getItemViewType(Cursor cursor) {
        String typeColumnName = getTypeColumnName();
        // Here only null falls back to getRowType; an empty name goes to getColumnIndexOrThrow,
        // unlike the position overload.
        return typeColumnName != null ? cursor.getInt(cursor.getColumnIndexOrThrow(typeColumnName)) : getRowType(cursor);
    }

    @Override
    public int getViewTypeCount() {
        return mViewTypeCount;
    }

    private DelegateAdapter getDelegate(int type) {
        return mDelegateAdapters.get(type);
    }

    private DelegateAdapter getDelegate(Cursor cursor) {
        // Null for a type with no declared delegate; newView and bindView then throw
        // NullPointerException.
        DelegateAdapter delegateAdapter = getDelegate(getItemViewType(cursor));
        return delegateAdapter;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return getDelegate(cursor).newView(mInflater, parent);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The positioned cursor itself is handed to the delegate as its data object.
        getDelegate(cursor).bind(view, cursor);
    }
}
