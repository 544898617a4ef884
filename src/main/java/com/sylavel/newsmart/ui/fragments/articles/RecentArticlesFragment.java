/*
 * Shows the recent-articles list from a CursorLoader sorted newest first, and fills it by starting
 * one of three network operations: a full recent fetch, a fetch keyed on the newest row when
 * pulled to refresh, and a fetch keyed on the oldest row when the list scrolls near its end. The
 * subscribers never touch the adapter. The list changes only when the loader delivers a new
 * cursor, and a ContentObserver on the recent-articles URI and a listener for the placement-test
 * preference trigger that by restarting the loader. Each operation is tracked by an OperationId
 * that is saved with instance state, detached in onStop and resubscribed in onStart. A success
 * flag from the full fetch decides which kind of fetch a refresh runs.
 */
package com.sylavel.newsmart.ui.fragments.articles;

import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.data.Chest;
import com.sylavel.newsmart.data.analytics.omniture.OmnitureDelegate;
import com.sylavel.newsmart.data.models.articles.ArticleModel;
import com.sylavel.newsmart.processor.operations.NewsmartSubscriber;
import com.sylavel.newsmart.processor.operations.OperationId;
import com.sylavel.newsmart.processor.operations.impl.article.GetAfterArticlesOperation;
import com.sylavel.newsmart.processor.operations.impl.article.GetBeforeArticlesOperation;
import com.sylavel.newsmart.processor.operations.impl.article.GetRecentArticlesOperation;
import com.sylavel.newsmart.provider.NewsmartContract;
import com.sylavel.newsmart.ui.activities.article.ArticlesLauncher;
import com.sylavel.newsmart.ui.activities.tests.placement.PlacementTestEntranceActivity;
import com.sylavel.newsmart.ui.adapters.articles.RecentArticlesAdapter;
import com.sylavel.newsmart.ui.fragments.BaseSwipeRefreshListFragment;
import com.sylavel.newsmart.utils.Log;
import com.sylavel.newsmart.utils.MixpanelUtils;
import com.sylavel.newsmart.utils.Refreshable;
import com.sylavel.newsmart.utils.Toaster;
import com.sylavel.newsmart.utils.listeners.InfiniteScrollListener;

import java.util.Date;

public class RecentArticlesFragment extends BaseSwipeRefreshListFragment implements LoaderManager.LoaderCallbacks<Cursor>, SharedPreferences.OnSharedPreferenceChangeListener {

	private static final String TAG = Log.getNormalizedTag(RecentArticlesFragment.class);

	private static final int LOADER_ID_RECENT_ARTICLES = 2393;

	private static final String OUT_STATE_GET_RECENT_ARTICLES_OPERATION_ID = "get_recent_articles_operation_id_out_state";
	private static final String OUT_STATE_GET_BEFORE_ARTICLES_OPERATION_ID = "get_before_articles_operation_id_out_state";
	private static final String OUT_STATE_GET_AFTER_ARTICLES_OPERATION_ID = "get_after_articles_operation_id_out_state";
	private static final String OUT_STATE_GET_RECENT_ARTICLES_SUCCEEDED = "GET_RECENT_ARTICLES_SUCCEEDED_OUT_STATE";

	private RecentArticlesAdapter mAdapter;
	/**
	 * Each id tracks one kind of operation. Refresh and infinite scroll start work only when all
	 * three report idle.
	 */
	private OperationId<Void> mGetBeforeArticlesOperationId = new OperationId<>();
	private OperationId<Void> mGetAfterArticlesOperationId = new OperationId<>();
	private OperationId<Void> mGetRecentArticlesOperationId = new OperationId<>();

	/**
	 * GetRecentArticlesSubscriber sets this to true when the full fetch delivers and to false when
	 * it fails. onRefresh uses it to choose between a fetch keyed on the newest row and a new full
	 * fetch.
	 */
	private boolean mGetRecentArticleOperationSucceeded = false;

	private ContentObserver mArticlesObserver;
	/**
	 * Set when the placement-test preference changes while the fragment is detached, so that
	 * onActivityCreated can restart the loader once the fragment is attached again.
	 */
	private boolean mPlacementTestStatusChanged = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdapter = new RecentArticlesAdapter(getBaseActivity(), null);

		// When a loader with this id already exists, restartLoader discards it and queries again
		// through this instance's onCreateLoader. initLoader would instead reuse the existing
		// loader and its last cursor.
		LoaderManager loaderManager = getLoaderManager();
		Loader<Cursor> loader = loaderManager.getLoader(LOADER_ID_RECENT_ARTICLES);
		if (loader == null) {
			loaderManager.initLoader(LOADER_ID_RECENT_ARTICLES, null, this);
		} else {
			loaderManager.restartLoader(LOADER_ID_RECENT_ARTICLES, null, this);
		}

		// Both registrations last until onDestroy, so data and preference changes are still seen
		// while the fragment is stopped.
		registerArticlesContentObserver();
		Chest.registerOnSharedPrefsChangeListener(this);

		// Restored here so the saved operation states are in place before onStart checks them for
		// resubscription.
		if (savedInstanceState != null) {
			//restoring operation ids
			mGetRecentArticlesOperationId = savedInstanceState.getParcelable(OUT_STATE_GET_RECENT_ARTICLES_OPERATION_ID);
			mGetAfterArticlesOperationId = savedInstanceState.getParcelable(OUT_STATE_GET_AFTER_ARTICLES_OPERATION_ID);
			mGetBeforeArticlesOperationId = savedInstanceState.getParcelable(OUT_STATE_GET_BEFORE_ARTICLES_OPERATION_ID);
			mGetRecentArticleOperationSucceeded = savedInstanceState.getBoolean(OUT_STATE_GET_RECENT_ARTICLES_SUCCEEDED, false);
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_recent_articles;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setListAdapter(mAdapter);

		mEmptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(@NonNull View v) {
			}
		});

		mList.setOnScrollListener(new ArticlesScrollListener());
		setEmptyText(R.string.label_wait_for_it);

		//triggering get recent articles call if this is first launch
		if (Chest.getBoolean("is_new_launch_extra", true)) {
			Chest.putBoolean("is_new_launch_extra", false);
			performRecentOperation();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		OmnitureDelegate.applyCommonState("home");
		// Only the first pending id, checked in the order before, after, recent, is resubscribed.
		// The refresh indicator is shown again because onStop detached the earlier subscriber.
		if (mGetBeforeArticlesOperationId.isPending()) {
			setRefreshing(true);
			mGetBeforeArticlesOperationId.resubscribe(new GetArticlesSubscriber(this, this));
		} else if (mGetAfterArticlesOperationId.isPending()) {
			setRefreshing(true);
			mGetAfterArticlesOperationId.resubscribe(new GetArticlesSubscriber(this, this));
		} else if (mGetRecentArticlesOperationId.isPending()) {
			setRefreshing(true);
			mGetRecentArticlesOperationId.resubscribe(new GetRecentArticlesSubscriber(this, this));
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setActionBarTitle(R.string.title_recent_articles);

		Log.e(TAG, "On Activity Created");
		// Consumes the flag set by onSharedPreferenceChanged while the fragment was detached, and
		// re-queries so the list reflects the new placement-test state.
		if (mPlacementTestStatusChanged) {
			mPlacementTestStatusChanged = false;
			getLoaderManager().restartLoader(LOADER_ID_RECENT_ARTICLES, null, this);
		}
	}

	@Override
	public void onItemClick(ListView l, View v, int position, long id) {
		// Until the placement test is finished, row 2 opens the placement test entry screen. Any
		// other click builds an ArticleModel from the cursor row, opens the article, and logs a
		// featured-article event when sponsoredBy is non-empty or a plain article event otherwise.
		if (position == 2 && !Chest.PlacementTestInfo.isTestFinished()) {
			PlacementTestEntranceActivity.launch(getActivity());
		} else {
			Cursor cursor = (Cursor) mAdapter.getItem(position);
			ArticleModel articleModel = new ArticleModel(cursor);
			ArticlesLauncher.showArticle(getBaseActivity(), articleModel.getId(), articleModel.getContentType());

			if (!TextUtils.isEmpty(articleModel.getSponsoredBy())) {
				MixpanelUtils.trackFeaturedArticleClicked(getActivity(), articleModel);
			} else {
				MixpanelUtils.trackArticleClicked(getActivity(), articleModel);
			}
		}
	}

	@Override
	public void onRefresh() {
		if (canPerformOperations()) {
			// After a successful full fetch, refresh passes the newest row's id and publish date
			// to the before fetch. Rows are sorted by publish_date and then _id, both descending,
			// so moveToFirst lands on that row. With no cursor or no rows, nothing starts. Until a
			// full fetch succeeds, refresh retries the full fetch instead.
			if (mGetRecentArticleOperationSucceeded) {
				Cursor cursor = mAdapter.getCursor();
				if (cursor != null && cursor.moveToFirst()) {
					long articleId = cursor.getLong(cursor.getColumnIndex("_id")); //getting newest article id
					Date datePublished = new Date(cursor.getLong(cursor.getColumnIndex("publish_date")));

					performBeforeOperation(articleId, datePublished);
				}
			} else {
				performRecentOperation();
			}
		}
	}

	/**
	 * Returns true only when none of the three operations is pending, so refresh and infinite
	 * scroll never start a second operation on top of a running one.
	 */
	private boolean canPerformOperations() {
		return mGetRecentArticlesOperationId.isIdle() &&
				mGetBeforeArticlesOperationId.isIdle() &&
				mGetAfterArticlesOperationId.isIdle();
	}

	/**
	 * All three perform methods show the refresh indicator and then bind a new operation and
	 * subscriber to their id. Only the recent fetch uses the subscriber that updates
	 * mGetRecentArticleOperationSucceeded.
	 */
	private void performBeforeOperation(long articleId, Date datePublished) {
		setRefreshing(true);
		mGetBeforeArticlesOperationId.subscribe(
				new GetBeforeArticlesOperation(getActivity(), articleId, datePublished),
				new GetArticlesSubscriber(this, this)
		);
	}

	private void performRecentOperation() {
		setRefreshing(true);
		mGetRecentArticlesOperationId.subscribe(
				new GetRecentArticlesOperation(getActivity()),
				new GetRecentArticlesSubscriber(this, this)
		);
	}

	private void performAfterOperation(long articleId, Date datePublished) {
		setRefreshing(true);
		mGetAfterArticlesOperationId.subscribe(
				new GetAfterArticlesOperation(getActivity(), articleId, datePublished),
				new GetArticlesSubscriber(this, this)
		);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Null projection, selection and arguments return every column and row. This query uses
		// the test-badge URI, while the observer watches the plain recent-articles URI.
		return new CursorLoader(
				getActivity(),
				NewsmartContract.RecentArticles.CONTENT_URI_WITH_TEST_BADGE,
				null,
				null,
				null,
				"publish_date DESC, _id DESC"
		);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		mAdapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		mAdapter.swapCursor(null);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving the ids lets onCreate restore them, so onStart can reattach to an operation that
		// is still running across recreation.
		outState.putParcelable(OUT_STATE_GET_RECENT_ARTICLES_OPERATION_ID, mGetRecentArticlesOperationId);
		outState.putParcelable(OUT_STATE_GET_BEFORE_ARTICLES_OPERATION_ID, mGetBeforeArticlesOperationId);
		outState.putParcelable(OUT_STATE_GET_AFTER_ARTICLES_OPERATION_ID, mGetAfterArticlesOperationId);
		outState.putBoolean(OUT_STATE_GET_RECENT_ARTICLES_SUCCEEDED, mGetRecentArticleOperationSucceeded);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Detaches the subscribers while the fragment is stopped. The ids keep their state so that
		// onStart can resubscribe.
		mGetAfterArticlesOperationId.unsubscribe();
		mGetBeforeArticlesOperationId.unsubscribe();
		mGetRecentArticlesOperationId.unsubscribe();
	}

	@Override
	public void onDestroyView() {
		setEmptyText(null);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the two registrations made in onCreate.
		getContentResolver().unregisterContentObserver(mArticlesObserver);
		Chest.unregisterOnSharedPrefsChangeListener(this);
	}

	private void registerArticlesContentObserver() {
		// The Handler binds to the thread that calls onCreate, so onChange runs on that thread,
		// and self notifications are declined. The isAdded check keeps the observer from using the
		// LoaderManager after the fragment has left its activity.
		mArticlesObserver = new ContentObserver(new Handler()) {

			@Override
			public boolean deliverSelfNotifications() {
				return false;
			}

			@Override
			public void onChange(boolean selfChange) {
				Log.i(TAG, "{onChange}: changed");
				if (isAdded()) {
					getLoaderManager().restartLoader(LOADER_ID_RECENT_ARTICLES, null, RecentArticlesFragment.this);
				}
			}
		};
		// notifyForDescendants is true, so a change to any URI below the recent-articles URI also
		// triggers a re-query.
		getContentResolver().registerContentObserver(NewsmartContract.RecentArticles.CONTENT_URI, true, mArticlesObserver);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Only the placement-test key triggers a re-query. While the fragment is detached, the
		// restart is deferred through mPlacementTestStatusChanged.
		if (key.equals("placement_test_is_finished")) {
			if (!isDetached()) {
				getLoaderManager().restartLoader(LOADER_ID_RECENT_ARTICLES, null, this);
			} else {
				Log.e(TAG, "I was detached");
				mPlacementTestStatusChanged = true;
			}
		}
	}

	/**
	 * Used for the before and after fetches. It adds nothing to NewsmartSubscriber, which receives
	 * this fragment as both Toaster and Refreshable.
	 */
	private class GetArticlesSubscriber extends NewsmartSubscriber<Void> {

		public GetArticlesSubscriber(Toaster toaster, Refreshable refreshable) {
			super(toaster, refreshable);
		}

		@Override
		public void onNext(Void result) {

		}
	}

	private class GetRecentArticlesSubscriber extends NewsmartSubscriber<Void> {

		public GetRecentArticlesSubscriber(Toaster toaster, Refreshable refreshable) {
			super(toaster, refreshable);
		}

		@Override
		public void onNext(Void aVoid) {
			mGetRecentArticleOperationSucceeded = true;
		}

		@Override
		public void onError(Throwable e) {
			super.onError(e);
			mGetRecentArticleOperationSucceeded = false;
		}
	}

	/**
	 * When more rows are wanted, the last adapter row supplies the id and publish date for the
	 * after fetch. Given the descending sort, that row is the oldest one.
	 */
	private class ArticlesScrollListener extends InfiniteScrollListener {

		public ArticlesScrollListener() {
			super(4);
		}

		@Override
		public boolean loadMore(int page, int totalItemsCount) {
			Log.d(TAG, "Total articles count: " + totalItemsCount);

			boolean canLoadMore = canPerformOperations();
			if (canLoadMore) {
				setRefreshing(true);

				Cursor cursor = (Cursor) mAdapter.getItem(mAdapter.getCount() - 1); //getting last item
				long articleId = cursor.getLong(cursor.getColumnIndex("_id"));
				Date datePublished = new Date(cursor.getLong(cursor.getColumnIndex("publish_date")));

				performAfterOperation(articleId, datePublished);
			}

			// The result reports whether a fetch was started. It is false while any of the three
			// operations is pending.
			return canLoadMore;
		}
	}
}
