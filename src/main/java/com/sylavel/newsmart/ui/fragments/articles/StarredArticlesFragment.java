/*
 * Shows the starred-articles list from a CursorLoader sorted newest first, and runs a single
 * GetStarredArticlesOperation to fetch those articles. The fetch starts on the first view creation
 * and again on pull-to-refresh when no fetch is running. Its OperationId is saved with instance
 * state, restored when the view is recreated, detached in onStop and resubscribed in onStart. The
 * empty text changes from the waiting label to the no-articles label when the fetch delivers, or
 * when onStart finds the operation idle.
 */
package com.sylavel.newsmart.ui.fragments.articles;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.data.analytics.omniture.OmnitureDelegate;
import com.sylavel.newsmart.data.models.articles.ArticleModel;
import com.sylavel.newsmart.processor.operations.NewsmartSubscriber;
import com.sylavel.newsmart.processor.operations.OperationId;
import com.sylavel.newsmart.processor.operations.impl.article.GetStarredArticlesOperation;
import com.sylavel.newsmart.provider.NewsmartContract;
import com.sylavel.newsmart.ui.activities.article.ArticlesLauncher;
import com.sylavel.newsmart.ui.adapters.articles.BaseArticlesAdapter;
import com.sylavel.newsmart.ui.adapters.articles.SavedForLaterArticlesAdapter;
import com.sylavel.newsmart.ui.fragments.BaseSwipeRefreshListFragment;
import com.sylavel.newsmart.utils.Log;
import com.sylavel.newsmart.utils.Refreshable;
import com.sylavel.newsmart.utils.Toaster;

public class StarredArticlesFragment extends BaseSwipeRefreshListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	private static final String TAG = Log.getNormalizedTag(RecentArticlesFragment.class);

	private static final int LOADER_ID_STARRED_ARTICLES = 2394;

	private static final String OUT_STATE_GET_STARRED_ARTICLES_OPERATION_ID = "get_recent_articles_operation_id_out_state";

	private BaseArticlesAdapter mAdapter;
	private OperationId<Void> mGetStarredArticlesOperationId = new OperationId<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdapter = new SavedForLaterArticlesAdapter(getBaseActivity(), null);

		// An existing loader is restarted so it re-queries through this instance's callbacks.
		// Otherwise a new loader is created.
		LoaderManager loaderManager = getLoaderManager();
		Loader<Cursor> loader = loaderManager.getLoader(LOADER_ID_STARRED_ARTICLES);
		if (loader == null) {
			loaderManager.initLoader(LOADER_ID_STARRED_ARTICLES, null, this);
		} else {
			loaderManager.restartLoader(LOADER_ID_STARRED_ARTICLES, null, this);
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

		// On first creation the fetch starts here. On recreation the saved id is restored here
		// rather than in onCreate, which is still before onStart reads it.
		if (savedInstanceState == null) {
			setEmptyText(R.string.label_wait_for_it);
			performGetStarredOperation();
		} else {
			mGetStarredArticlesOperationId = savedInstanceState.getParcelable(OUT_STATE_GET_STARRED_ARTICLES_OPERATION_ID);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		OmnitureDelegate.applyCommonState("saved");
		// A pending fetch gets a new subscriber because onStop detached the old one. An idle id
		// means no fetch is running, so the no-articles label is shown for an empty list.
		if (mGetStarredArticlesOperationId.isPending()) {
			setRefreshing(true);
			mGetStarredArticlesOperationId.resubscribe(new GetStarredArticlesSubscriber(this, this));
		} else if (mGetStarredArticlesOperationId.isIdle()) {
			setEmptyText(R.string.label_no_articles);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setActionBarTitle(R.string.title_starred_articles);
	}

	@Override
	public void onItemClick(ListView l, View v, int position, long id) {
		// Unlike the recent list, every row opens its article directly and no click event is
		// logged.
		Cursor cursor = (Cursor) mAdapter.getItem(position);
		ArticleModel articleModel = new ArticleModel(cursor);
		ArticlesLauncher.showArticle(getBaseActivity(), articleModel.getId(), articleModel.getContentType());
	}

	@Override
	public void onRefresh() {
		// Ignored while a fetch is pending, so refreshes never stack.
		if (mGetStarredArticlesOperationId.isIdle()) {
			performGetStarredOperation();
		}
	}

	private void performGetStarredOperation() {
		setRefreshing(true);
		mGetStarredArticlesOperationId.subscribe(
				new GetStarredArticlesOperation(getActivity()),
				new GetStarredArticlesSubscriber(this, this)
		);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Rows come sorted by publish_date and then _id, both descending, with all columns and no
		// filter.
		return new CursorLoader(
				getActivity(),
				NewsmartContract.StarredArticles.CONTENT_URI,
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
		outState.putParcelable(OUT_STATE_GET_STARRED_ARTICLES_OPERATION_ID, mGetStarredArticlesOperationId);
	}

	@Override
	public void onStop() {
		super.onStop();
		// The id keeps its state so onStart can reattach if the fetch is still running.
		mGetStarredArticlesOperationId.unsubscribe();
	}

	@Override
	public void onDestroyView() {
		setEmptyText(null);
		super.onDestroyView();
	}

	/**
	 * onNext replaces the waiting text so that an empty result reads as no articles rather than
	 * still loading. Errors go to NewsmartSubscriber's handling, with this fragment passed as
	 * Toaster and Refreshable.
	 */
	private class GetStarredArticlesSubscriber extends NewsmartSubscriber<Void> {

		public GetStarredArticlesSubscriber(Toaster toaster, Refreshable refreshable) {
			super(toaster, refreshable);
		}

		@Override
		public void onNext(Void aVoid) {
			setEmptyText(R.string.label_no_articles);
		}
	}
}
