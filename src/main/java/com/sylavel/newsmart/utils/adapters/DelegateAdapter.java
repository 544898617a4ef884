package com.sylavel.newsmart.utils.adapters;

import android.content.res.Resources;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sylavel.newsmart.utils.adapters.model.DelegateAdapterDataModel;

import java.lang.ref.WeakReference;

/**
 * Adapter that can create and bind views. Use this adapter with CursorAdapters
 * and other adapters that can respond to newView/bindView methods.
 */
public abstract class DelegateAdapter {
    /**
     * Held weakly so a delegate never keeps Resources alive; getResources can therefore return
     * null.
     */
    private final WeakReference<Resources> mResources;

    public static class ViewHolder {

    }

    public DelegateAdapter(@NonNull Resources resources) {
        mResources = new WeakReference<>(resources);
    }

    @Nullable
    protected Resources getResources() {
        return mResources.get();
    }

    @LayoutRes
    protected abstract int getLayoutResourceId();

    /**
     * Gets a view for the delegate item. In case when given convertView is null, new one should
     * be created to avoid recycling problems
     *
     * @param inflater    layout inflater
     * @param convertView recycled view or null
     * @param parent      parent view group
     * @param object      data object
     * @return bound view
     */
    public final View getView(@NonNull LayoutInflater inflater, @Nullable View convertView,
                              @NonNull ViewGroup parent, DelegateAdapterDataModel object) {
        // Only a null convertView gets a new view; a recycled view keeps the holder tag it got in
        // newView and is just rebound.
        if (convertView == null) {
            convertView = newView(inflater, parent);
        }

        bind(convertView, object);
        return convertView;
    }

    /**
     * This method is called to create a new view
     *
     * @param inflater A {@link LayoutInflater} to create views
     * @param parent   A parent view that will hold new view
     * @return Newly created view
     */
    public final View newView(LayoutInflater inflater, ViewGroup parent) {
        View view = createView(inflater, parent);
        ViewHolder holder = createHolder(view);
        // bind reads the holder back from this tag, so a view created without it is never bound.
        view.setTag(holder);
        return view;
    }

    /**
     * This method is called to bind view.
     * Data binding and widget customization is performed here.
     *
     * @param view      A new or recycled view
     * @param cursorObj A cursor or data model whose data is bound to the view
     */
    public final void bind(View view, Object cursorObj) {
        Object holder = view.getTag();
        // A null tag skips binding silently, while any tag that is not a ViewHolder throws.
        if (holder != null) {
            if (holder instanceof ViewHolder) {
                bindView((ViewHolder) holder, cursorObj);
            } else {
                throw new IllegalArgumentException("ViewHolder must implement DelegateAdapter.ViewHolder class.");
            }
        }
    }

    /**
     * Creates a new view for the delegate item.
     * Override this to use a specific inflation only for current delegate.
     */
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because the list itself adds the returned view to parent.
        return inflater.inflate(getLayoutResourceId(), parent, false);
    }

    /**
     * Creates a holder for the view with initialization of view elements
     */
    protected abstract ViewHolder createHolder(View view);

    /**
     * Binds the holder to the data object
     */
    protected abstract void bindView(ViewHolder holder, Object object);


}
