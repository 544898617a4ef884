package com.sylavel.newsmart.utils.listeners;

import android.support.annotation.NonNull;
import android.widget.AbsListView;

import com.sylavel.newsmart.utils.Log;

public abstract class InfiniteScrollListener implements AbsListView.OnScrollListener {

    private static final String TAG = Log.getNormalizedTag(InfiniteScrollListener.class);

    private int mBufferItemCount = 10;
    /**
     * Loading starts as true, so the first growth of the list only completes that load and moves
     * from page 0 to page 1.
     */
    private int mCurrentPage = 0;
    private int mTotalItemCount = 0;

    // True if we are still waiting for the last set of data to load.
    private boolean mIsLoading = true;

    public InfiniteScrollListener(int bufferItemCount) {
        mBufferItemCount = bufferItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public void setBufferItemCount(int mBufferItemCount) {
        this.mBufferItemCount = mBufferItemCount;
    }

    public void setCurrentPage(int mCurrentPage) {
        this.mCurrentPage = mCurrentPage;
    }

    public void setTotalItemCount(int mTotalItemCount) {
        this.mTotalItemCount = mTotalItemCount;
    }

    public void setLoading(boolean mIsLoading) {
        this.mIsLoading = mIsLoading;
    }

    /**
     * This happens many times a second during a scroll, so be wary of the code you place here.
     * We are given a few useful parameters to help us work out if we need to load some more data,
     * but first we check if we are waiting for the previous load to finish.
     */
    @Override
    public void onScroll(@NonNull AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // If the list has shrunk, remember the new total item count.
        // An empty list is treated as still loading.
        if (totalItemCount < mTotalItemCount) {
            setTotalItemCount(totalItemCount);

            // An empty list is treated as an initial load in progress, so the next non-empty count
            // ends it rather than triggering loadMore.
            if (totalItemCount == 0) {
                setCurrentPage(0);
                setLoading(true);
            }
        }

        // if it's still loading, we check to see if the data set count has
        // changed, if so we conclude it has finished loading and update the current page
        // number and total item count.
        if (mIsLoading && (totalItemCount > mTotalItemCount)) {
            setLoading(false);
            setTotalItemCount(totalItemCount);
            // The page advances only when the count grows while loading. A load that adds no items
            // leaves the page unchanged.
            setCurrentPage(mCurrentPage + 1);
        }

        // If it isn't currently loading, we check to see if we have breached
        // the buffer item count and need to load more data.
        // If we do need to load some more data, we execute loadMore to fetch the data.
        if (!mIsLoading && ((totalItemCount - visibleItemCount) <= (firstVisibleItem + mBufferItemCount))) {
            // If loadMore returns false, loading stays false and loadMore is called again on every
            // later scroll event inside the buffer.
            setLoading(loadMore(mCurrentPage + 1, totalItemCount));
        }
    }

    // Defines the process for actually loading more data based on page
    // Returns true if more data is being loaded; returns false if there is
    // no more data to load.
    public abstract boolean loadMore(int page, int totalItemCount);
}
