/*
 * Shows the user's activities, read through a CursorLoader from the UserActivities content URI,
 * and fetches older activities as the list scrolls. Scroll events go from onScroll to
 * InfiniteScrollDelegate.loadMore to loadMoreUserActivities. That method takes the last row as an
 * anchor, turns on the host ProfileActivity's refresh indicator and subscribes a
 * GetOldUserActivitiesOperation through mOperationId. The subscriber's onNext does nothing, so the
 * list changes only when the loader delivers a new cursor. mOperationId is parcelled into the
 * saved state, unsubscribed in onStop and resubscribed in onStart while pending, so a fetch
 * outlives a stop or a recreation.
 */
package com.sylavel.newsmart.ui.fragments.profile.slidings;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.data.models.activities.local.UserActivityFactory;
import com.sylavel.newsmart.data.models.activities.local.UserActivityModel;
import com.sylavel.newsmart.data.models.user.UserModel;
import com.sylavel.newsmart.processor.operations.NewsmartSubscriber;
import com.sylavel.newsmart.processor.operations.OperationId;
import com.sylavel.newsmart.processor.operations.impl.user.GetOldUserActivitiesOperation;
import com.sylavel.newsmart.provider.NewsmartContract;
import com.sylavel.newsmart.ui.activities.profile.ProfileActivity;
import com.sylavel.newsmart.ui.adapters.profile.activity.UserActivityAdapter;
import com.sylavel.newsmart.ui.fragments.profile.BaseProfileScrollingFragment;
import com.sylavel.newsmart.utils.Log;
import com.sylavel.newsmart.utils.Refreshable;
import com.sylavel.newsmart.utils.Toaster;
import com.sylavel.newsmart.utils.listeners.InfiniteScrollListener;

public class ProfileActivitiesFragment extends BaseProfileScrollingFragment
        implements LoaderManager.LoaderCallbacks<Cursor>,
        AdapterView.OnItemClickListener, Refreshable {
    private static final String TAG = Log.getNormalizedTag(ProfileActivitiesFragment.class);
    private static final int LOADER_ID = 6574;

    private static final String OUT_STATE_OPERATION_ID = "operation_id_out_state";

    /**
     * One delegate per fragment; it keeps the paging state for the list's scroll events.
     */
    private final InfiniteScrollDelegate mScrollDelegate = new InfiniteScrollDelegate();

    private int mAdditionalPadding;
    private OperationId<Void> mOperationId;

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public int getListResId() {
        return R.id.profile_activity_list_3;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A loader left under this id is restarted, which rebuilds it through onCreateLoader with
        // this fragment as callbacks; otherwise initLoader creates it.
        LoaderManager manager = getLoaderManager();
        if (manager.<Cursor>getLoader(LOADER_ID) == null) {
            manager.initLoader(LOADER_ID, null, this);
        } else {
            manager.restartLoader(LOADER_ID, null, this);
        }

        mAdditionalPadding = getResources()
                .getDimensionPixelOffset(R.dimen.margin_half);

        // Restoring the parcelled id lets onStart resubscribe to an operation that was still
        // pending when the state was saved.
        if (savedInstanceState != null) {
            mOperationId = savedInstanceState.getParcelable(OUT_STATE_OPERATION_ID);
        } else {
            mOperationId = new OperationId<>();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView.setOnItemClickListener(this);
    }

    @Override
    @NonNull
    protected BaseAdapter createAdapter(Context context) {
        return new UserActivityAdapter(context, null);
    }

    @Override
    protected UserActivityAdapter getAdapter() {
        return (UserActivityAdapter) super.getAdapter();
    }

    @Override
    public void onStart() {
        super.onStart();

        // A new subscriber is needed because onStop dropped the previous one.
        if (mOperationId.isPending()) {
            mOperationId.resubscribe(new UserActivitiesSubscriber(this, this));
        }

    }

    @Override
    protected int calcHeaderHeight(UserModel user) {
        // The base header height plus half a margin, read once in onCreate.
        return super.calcHeaderHeight(user) + mAdditionalPadding;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Sorting by type ascending, then newest first with _id breaking ties, makes the adapter's
        // last row the oldest activity of the last type. loadMoreUserActivities uses that row as
        // its paging anchor.
        return new CursorLoader(getActivity(),
                NewsmartContract.UserActivities.CONTENT_URI,
                null,
                null,
                null,
                "type ASC, created_at DESC, _id DESC");
    }

    private boolean loadMoreUserActivities() {
        UserActivityAdapter adapter = getAdapter();
        int itemsCount = adapter.getCount();
        // An empty list has no anchor row, so no operation starts and false is returned.
        if (itemsCount == 0) {
            return false;
        }

        Cursor cursor = (Cursor) adapter.getItem(itemsCount - 1);
        UserActivityModel activityModel = UserActivityFactory.getFromCursor(cursor);

        // While the indicator is on, isRefreshing is true and loadMore refuses to start another
        // fetch.
        setRefreshing(true);

        mOperationId.subscribe(
                new GetOldUserActivitiesOperation(getActivity(), activityModel),
                new UserActivitiesSubscriber(this, this)
        );

        return true;
    }

    @Override
    public void onItemClick(@NonNull AdapterView<?> parent, @NonNull View view, int position, long id) {
        Cursor cursor = (Cursor) parent.getItemAtPosition(position);
        UserActivityModel activityModel = UserActivityFactory.getFromCursor(cursor);
        activityModel.launchViewer(getBaseActivity());
    }

    @Override
    public void onScroll(@NonNull AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Both the base class and the paging delegate see every scroll event.
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

        mScrollDelegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public void onStop() {
        super.onStop();

        // The subscriber holds this fragment; dropping it here keeps the operation from calling
        // into a stopped fragment.
        mOperationId.unsubscribe();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        getAdapter().swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Passing null lets the adapter release the cursor the loader is about to close.
        getAdapter().swapCursor(null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(OUT_STATE_OPERATION_ID, mOperationId);
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
        // getActivity is null while the fragment is detached; the call is then ignored.
        ProfileActivity activity = (ProfileActivity) getActivity();
        if (activity != null) {
            activity.setRefreshing(isRefreshing);
        }
    }

    @Override
    public boolean isRefreshing() {
        ProfileActivity activity = (ProfileActivity) getActivity();
        // With no activity it reports true, so loadMore starts no fetch while detached.
        return activity == null || activity.isRefreshing();
    }

    private class InfiniteScrollDelegate extends InfiniteScrollListener {

        public InfiniteScrollDelegate() {
            super(10);
        }

        @Override
        public boolean loadMore(int page, int totalItemsCount) {
            // The checks short-circuit in this order, so a fetch is attempted only when nothing is
            // refreshing and mOperationId is idle. loadMore's result is then whatever
            // loadMoreUserActivities returns, false for an empty list.
            return !ProfileActivitiesFragment.this.isRefreshing()
                    && ProfileActivitiesFragment.this.mOperationId.isIdle()
                    && ProfileActivitiesFragment.this.loadMoreUserActivities();
        }
    }

    private class UserActivitiesSubscriber extends NewsmartSubscriber<Void> {
        public UserActivitiesSubscriber(Toaster toaster, Refreshable refreshable) {
            super(toaster, refreshable);
        }

        @Override
        public void onNext(Void aVoid) {
            // do nothing here
        }
    }
}
