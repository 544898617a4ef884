/*
 * Base for profile tabs whose ListView scrolls beneath a collapsing profile header. An empty Space
 * header reserves room for the action bar, the avatar block, the tabs and an optional trial label.
 * A Space footer is sized so that short content can still scroll the header away. These heights
 * come from the stored user and are recomputed when the user preference or the adapter data
 * changes. Scroll offsets estimated by getScrollY go to an optional listener, and
 * applyScrollIfPossible moves the list to an offset given from outside, limited at the anchor
 * point.
 */
package com.sylavel.newsmart.ui.fragments.profile;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Space;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.data.Chest;
import com.sylavel.newsmart.data.models.user.UserModel;
import com.sylavel.newsmart.ui.activities.base.BaseActivity;
import com.sylavel.newsmart.ui.fragments.BaseFragment;
import com.sylavel.newsmart.utils.Log;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public abstract class BaseProfileScrollingFragment extends BaseFragment
		implements AbsListView.OnScrollListener,
		SharedPreferences.OnSharedPreferenceChangeListener {

	private static final String TAG = Log.getNormalizedTag(BaseProfileScrollingFragment.class);
	/**
	 * Re-measures the rows whenever adapter data changes so the footer keeps filling the space; it
	 * is registered only between onStart and onStop.
	 */
	protected final DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			calcChildrenHeight();
		}
	};

	@InjectView(android.R.id.list)
	protected ListView mListView;
	protected DisplayImageOptions mImageOptions;

	private int mActionBarSize;
	private int mTrialLabelSize;
	private int mAvatarBlockSize;
	private int mTabsHeight;
	/**
	 * Header height minus the tabs, i.e. the scroll offset at which only the tabs remain of the
	 * header; see calcAnchorPoint.
	 */
	private int mAnchorPoint;
	private BaseAdapter mAdapter;
	private OnContentScrollListener mContentScrollListener;

	private Space mHeaderView;
	private Space mStretchyFooter;

	public String tag() {
		return getLogTag();
	}

	protected String getLogTag() {
		return TAG;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the host is not a BaseActivity, the cast fails and is rethrown as
			// IllegalStateException. The banner background colour is used as the image placeholder
			// for loading, failure and an empty URI.
			BaseActivity baseActivity = (BaseActivity) activity;
			ColorDrawable bgColor = new ColorDrawable(
					baseActivity.getResources().getColor(R.color.banner_bg));
			mImageOptions =
					baseActivity.getDefaultImageOptionsBuilder()
							.showImageOnFail(bgColor)
							.showImageOnLoading(bgColor)
							.showImageForEmptyUri(bgColor)
							.build();
		} catch (ClassCastException ex) {
			throw new IllegalStateException("Activity must extend BaseActivity", ex);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_user_profile, container, false);
		ButterKnife.inject(this, root);

		// The id is replaced only after ButterKnife.inject has found the view under
		// android.R.id.list; doing it earlier would break the binding.
		mListView.setId(getListResId());

		// fast styled scroller
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			mListView.setScrollBarDefaultDelayBeforeFade(50);
			mListView.setScrollBarFadeDuration(10);
		}

		// init values
		Resources res = getResources();
		// Pixel sizes read on each view creation; calcHeaderHeight and calcAnchorPoint add them
		// up.
		mActionBarSize = res.getDimensionPixelOffset(R.dimen.abc_action_bar_default_height);
		mTrialLabelSize = res.getDimensionPixelOffset(R.dimen.height_profile_trial_label);
		mAvatarBlockSize = res.getDimensionPixelOffset(R.dimen.height_profile_avatar_block);
		mTabsHeight = res.getDimensionPixelOffset(R.dimen.height_tabs_profile);

		// init heights
		Context context = inflater.getContext();
		// Header and footer are Spaces that draw nothing and only take up height; the header is
		// also made non-focusable.
		mHeaderView = new Space(context);
		mHeaderView.setFocusable(false);
		mHeaderView.setFocusableInTouchMode(false);

		mStretchyFooter = new Space(context);
		UserModel user = Chest.UserInfo.getUser();
		// Without a stored user, the anchor stays at its last value (0 at first) and no header
		// height is set here.
		if (user != null) {
			// anchor point for scrolling
			mAnchorPoint = calcAnchorPoint(user);

			// initial height of header view
			int headerHeight = calcHeaderHeight(user);
			setHeaderViewHeight(headerHeight);
		}
		return root;
	}

	private void setHeaderViewHeight(int headerHeight) {
		AbsListView.LayoutParams headerParams =
				new AbsListView.LayoutParams(
						AbsListView.LayoutParams.WRAP_CONTENT,
						headerHeight);
		mHeaderView.setLayoutParams(headerParams);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mListView.setOnScrollListener(this);
		// Both are added before setAdapter and as non-selectable. The list then wraps the adapter
		// in a HeaderViewListAdapter, which calcChildrenHeight casts to.
		mListView.addHeaderView(mHeaderView, null, false);
		mListView.addFooterView(mStretchyFooter, null, false);
		mAdapter = createAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		calcChildrenHeight();
	}

	@Override
	public void onStart() {
		super.onStart();
		// mAdapter is created in onViewCreated, so this assumes the view already exists.
		mAdapter.registerDataSetObserver(mDataSetObserver);
		Chest.registerOnSharedPrefsChangeListener(this);
		recalcHeaderViewHeight();
	}

	@Override
	public void onStop() {
		super.onStop();
		mAdapter.unregisterDataSetObserver(mDataSetObserver);
		Chest.unregisterOnSharedPrefsChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Only a change to the stored user can alter the header and anchor sizes.
		if ("user_info_user".equals(key)) {
			recalcHeaderViewHeight();
		}
	}

	private void recalcHeaderViewHeight() {
		UserModel user = Chest.UserInfo.getUser();
		if (user != null) {
			int newHeight = calcHeaderHeight(user);
			// Skips all work when the height is unchanged, for example when an update to the user
			// does not change the trial flag.
			int currentHeight = mHeaderView.getLayoutParams().height;
			if (newHeight != currentHeight) {
				setHeaderViewHeight(newHeight);
				mAnchorPoint = calcAnchorPoint(user);
				calcChildrenHeight();
			}
		}
	}

	@NonNull
	protected abstract BaseAdapter createAdapter(Context context);

	protected BaseAdapter getAdapter() {
		return mAdapter;
	}

	//region scrolling

	protected void calcChildrenHeight() {
		// Runs after a 64 ms delay so the list's measured width and height can be read; each run
		// measures the rows again from scratch.
		mListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				HeaderViewListAdapter adapter = (HeaderViewListAdapter) mListView.getAdapter();
				final int listWidth = mListView.getMeasuredWidth();
				// The footer starts at the list height minus the tabs, and each row's height is
				// subtracted from it. Example: list 800, tabs 100, rows 300 and 200 give a footer
				// of 200.
				int footerHeight = mListView.getMeasuredHeight() - mTabsHeight;
				// Indices 0 and count-1 are the header and the footer, so only content rows are
				// built, each as a new view at the exact list width; the loop stops once the
				// remaining space reaches zero or below.
				for (int i = 1, count = adapter.getCount(); i < count - 1; i++) {
					View view = adapter.getView(i, null, mListView);
					int spec = View.MeasureSpec.makeMeasureSpec(listWidth, View.MeasureSpec.EXACTLY);
					view.measure(spec, View.MeasureSpec.makeMeasureSpec(AbsListView.LayoutParams.WRAP_CONTENT,
							View.MeasureSpec.AT_MOST));
					final int height = view.getMeasuredHeight();
					if ((footerHeight -= height) <= 0) {
						break;
					}
				}
				setFooterHeight(footerHeight);
			}
		}, 64);
	}

	private void setFooterHeight(int height) {
		mStretchyFooter.setLayoutParams(
				new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, height));
	}

	protected int calcHeaderHeight(UserModel user) {
		// Example: action bar 56, avatar 200 and tabs 48 give 304; a trial user also adds the
		// trial label height.
		int height = mActionBarSize + mAvatarBlockSize + mTabsHeight;
		if (user.isTrial()) {
			Log.i(TAG, "{calcHeaderHeight}: user is trial: true");
			height += mTrialLabelSize;
		}
		Log.i(TAG, "{calcHeaderHeight}: calced height: " + height);
		return height;
	}

	protected int calcAnchorPoint(UserModel user) {
		// The same sum as calcHeaderHeight without the tabs, so the anchor is always the header
		// height minus mTabsHeight.
		int point = mActionBarSize + mAvatarBlockSize;
		if (user.isTrial()) {
			Log.i(TAG, "{calcAnchorPoint}: user is trial: true");
			point += mTrialLabelSize;
		}
		Log.i(TAG, "{calcAnchorPoint}: calced point: " + point);
		return point;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(@NonNull AbsListView view, int firstVisibleItem,
	                     int visibleItemCount, int totalItemCount) {
		if (mContentScrollListener != null) {
			// Reports the estimated offset from getScrollY on every scroll callback, only when a
			// listener is set.
			int scrollPosition = getScrollY();
			mContentScrollListener.onContentVerticalScroll(scrollPosition);
		}
	}

	//endregion

	//region scrolling public methods

	public void setOnFragmentContentScrollListener(OnContentScrollListener listener) {
		mContentScrollListener = listener;
	}

	/**
	 * Does nothing before the view is bound or when already at newScroll, and jumps to the top for
	 * 0. Example with anchor 256: from 100 to 400 it stops at 256; from 300 to 100 it moves to
	 * 100; from 300 to 400 it does nothing.
	 */
	public void applyScrollIfPossible(int newScroll) {
		if (mListView != null) {
			int currentScroll = getScrollY();
			if (currentScroll != newScroll) {
				if (newScroll == 0) {
					mListView.setSelection(0);
				} else {
					if (newScroll < mAnchorPoint) {
						mListView.setSelectionFromTop(0, -newScroll);
					}
					if (currentScroll <= mAnchorPoint) {
						if (currentScroll < newScroll && newScroll > mAnchorPoint) {
							mListView.setSelectionFromTop(0, -mAnchorPoint);
						} else {
							mListView.setSelectionFromTop(0, -newScroll);
						}
					}
				}
			}
		}
	}

	public int getScrollY() {
		//return top of scrolling element by it's position in list
		int scrollY = 0;
		View c = mListView.getChildAt(0); //this is the first visible row
		if (c != null) {
			int firstVisiblePosition = mListView.getFirstVisiblePosition();
			int top = c.getTop();
			int headerHeight = 0;
			if (firstVisiblePosition >= 1) {
				// The header slot is counted by its own height, not as a row.
				headerHeight = mHeaderView.getHeight() - c.getHeight();
			}
			// Assumes every row has the first visible row's height. Example: position 3, top -20,
			// row 150, header 304 give 20+300+304=624.
			scrollY = -top + firstVisiblePosition * c.getHeight() + headerHeight;
		}
		return scrollY;
	}

	//endregion

	@IdRes
	public abstract int getListResId();

	/**
	 * Gets getScrollY values from onScroll once set with setOnFragmentContentScrollListener.
	 */
	public interface OnContentScrollListener {

		void onContentVerticalScroll(int scrollPosition);
	}
}
