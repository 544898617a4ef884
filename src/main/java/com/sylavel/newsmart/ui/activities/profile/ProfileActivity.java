/*
 * Shows the signed-in user's header (avatar, name, points, trial label) above a ViewPager of
 * scrolling fragments, and loads fresh user data through an operation whose OperationId is saved
 * across recreation. onCreate wires the views. onStart binds the cached user, attaches the visible
 * fragment's scroll listener, and either starts the first request or resubscribes to one still
 * pending; results reach bindFields through GetUserDataSubscriber. ScrollingCrab listens to both
 * tab strips and to the visible fragment's scrolling, hiding the action bar and swapping the
 * header for docked tabs as the content scrolls. onStop detaches the subscriber.
 */
package com.sylavel.newsmart.ui.activities.profile;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.astuetz.PagerSlidingTabStrip;
import com.sylavel.newsmart.R;
import com.sylavel.newsmart.data.Chest;
import com.sylavel.newsmart.data.analytics.omniture.OmnitureDelegate;
import com.sylavel.newsmart.data.models.user.UserModel;
import com.sylavel.newsmart.processor.operations.OperationId;
import com.sylavel.newsmart.processor.operations.UserModelSubscriber;
import com.sylavel.newsmart.processor.operations.impl.auth.SignOutOperation;
import com.sylavel.newsmart.processor.operations.impl.user.GetUserDataOperation;
import com.sylavel.newsmart.ui.activities.base.BaseActivity;
import com.sylavel.newsmart.ui.fragments.profile.BaseProfileScrollingFragment;
import com.sylavel.newsmart.ui.fragments.profile.adapters.UserProfileAdapter;
import com.sylavel.newsmart.ui.fragments.profile.slidings.ProfileInfoFragment;
import com.sylavel.newsmart.ui.widgets.CleverSwipeRefreshLayout;
import com.sylavel.newsmart.utils.FontUtils;
import com.sylavel.newsmart.utils.Log;
import com.sylavel.newsmart.utils.Refreshable;
import com.sylavel.newsmart.utils.SpannableUtils;
import com.sylavel.newsmart.utils.Toaster;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ProfileActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, Refreshable, ProfileInfoFragment.SignOutListener {
	private static final String TAG = Log.getNormalizedTag(ProfileActivity.class);
	private static final String OUT_STATE_GET_USER_OPERATION_ID = "get_user_operation_id_out_state";

	@InjectView(R.id.iv_profile_avatar)
	protected ImageView mAvatarImageView;
	@InjectView(R.id.tv_profile_name)
	protected TextView mNameTextView;
	@InjectView(R.id.tv_profile_points)
	protected TextView mPointsTextView;
	@InjectView(R.id.refresh_container)
	protected CleverSwipeRefreshLayout mSwipeRefreshLayout;

	@InjectView(R.id.container)
	protected FrameLayout mRootContainer;
	@InjectView(R.id.profile_activity_avatar_block)
	protected LinearLayout mUserContainer;
	@InjectView(R.id.label_trial_left)
	protected TextView mTrialLabel;
	@InjectView(R.id.tabs_profile)
	protected PagerSlidingTabStrip mTabs;
	@InjectView(R.id.tabs_profile_floating)
	protected PagerSlidingTabStrip mTabsFloating;//Docked tabs
	@InjectView(R.id.vp_profile)
	protected ViewPager mViewPager;

	private UserProfileAdapter mUserProfileAdapter;
	private DisplayImageOptions mImageOptions;

	/**
	 * Tracks the user-data request; onCreate replaces it with the saved one on restore, and
	 * onEditProfileClicked replaces it with a fresh one.
	 */
	private OperationId<UserModel> mGetUserOperationId = new OperationId<>();
	/**
	 * Shared by both tab strips and the visible fragment; holds the last scroll offset and whether
	 * the tabs are docked.
	 */
	private ScrollingCrab mTabCrab;

	/**
	 * Also decides how getFragment finds pages: from the adapter on a fresh start, by
	 * fragment-manager tag after restore.
	 */
	private boolean mIsFirstStart = true; //False when restored from saved state
	/**
	 * onStart runs after every stop, so this flag limits the automatic load to one; a restored
	 * instance counts it as done and resubscribes instead.
	 */
	private boolean mIsFirstRequestPerformed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		ButterKnife.inject(this);

		// The floating strip starts detached; handleTabs adds it back once the content scrolls
		// past the tab anchor.
		mRootContainer.removeView(mTabsFloating);

		setActionBarTitle(R.string.title_profile);
		getCustomActionBar().addActionView(createActionsView());

		FontUtils.setLightTypeface(mNameTextView);
		FontUtils.setLightTypeface(mPointsTextView);
		FontUtils.setLightTypeface(mTrialLabel);

		// Must exist before bindFields, which moves its anchor, and before the strips get it as
		// listener.
		mTabCrab = new ScrollingCrab(getResources());
		mTabs.setOnPageChangeListener(mTabCrab);
		mTabsFloating.setOnPageChangeListener(mTabCrab);


		Resources res = getResources();
		int actionBarSize = res.getDimensionPixelOffset(R.dimen.abc_action_bar_default_height);
		int margin = res.getDimensionPixelOffset(R.dimen.margin_quarter);
		// The spinner stops two action-bar heights plus a quarter margin down, e.g. a 56px bar and
		// 4px margin give 116px.
		mSwipeRefreshLayout.setProgressViewEndTarget(false, actionBarSize * 2 + margin);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.default_yellow, R.color.default_green, R.color.default_blue, R.color.default_red);

		mUserProfileAdapter = new UserProfileAdapter(this, getSupportFragmentManager());

		// Keeps up to three pages on each side of the current one created, so getFragment's tag
		// lookups find them while scroll is synced.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setAdapter(mUserProfileAdapter);
		mTabs.setViewPager(mViewPager);

		// The avatar falls back to the common profile drawable both for an empty URI and for a
		// failed load.
		mImageOptions = getDefaultImageOptionsBuilder().showImageForEmptyUri(R.drawable.profile_common).showImageOnFail(R.drawable.profile_common).build();

		// A restored instance skips the automatic request and takes back the saved operation ID,
		// so onStart can reattach to a request still in flight.
		if (savedInstanceState != null) {
			mIsFirstStart = false;
			mIsFirstRequestPerformed = true;
			mGetUserOperationId = savedInstanceState.getParcelable(OUT_STATE_GET_USER_OPERATION_ID);
		} else {
			// Reported only on a fresh start, so recreation does not report the screen again.
			OmnitureDelegate.applyCommonState("profile");
		}
	}

	@Override
	public void onStart() {
		Log.i(TAG, "On Start");
		super.onStart();

		// Shows the cached user at once; with null only the default avatar is set.
		bindFields(Chest.UserInfo.getUser());

		BaseProfileScrollingFragment fragment = getCurrentFragment();
		Log.i(TAG, "Found fragment: " + fragment.tag());
		fragment.setOnFragmentContentScrollListener(mTabCrab);

		mSwipeRefreshLayout.setSwipableIds(fragment.getListResId());

		// First start loads once. Later starts reattach a new subscriber only when the tracked
		// request is still pending, turning the spinner back on.
		if (!mIsFirstRequestPerformed) {
			mIsFirstRequestPerformed = true;
			performGetUserOperation();
		} else if (mGetUserOperationId.isPending()) {
			setRefreshing(true);
			mGetUserOperationId.resubscribe(new GetUserDataSubscriber(this, this, this));
		}
	}

	@Override
	public void onRefresh() {
		// A manual pull starts a request only when the tracked one is idle, so two requests never
		// share one OperationId.
		if (mGetUserOperationId.isIdle()) {
			Log.d(TAG, "Manual refresh");
			performGetUserOperation();
		}
	}

	private void performGetUserOperation() {
		setRefreshing(true);
		// mIsFirstStart goes to the operation; this activity also serves as the subscriber's
		// Toaster and Refreshable.
		mGetUserOperationId.subscribe(
				new GetUserDataOperation(this, mIsFirstStart),
				new GetUserDataSubscriber(this, this, this));
	}

	private void performSignOutOperation() {
		showLogoutProgress();
		SignOutOperation.performSignOut(this);
	}

	private void showLogoutProgress() {
		showProgressDialog(R.string.label_progress_logout);
	}

	/**
	 * With a null user only the avatar resets and the texts keep what they showed. A trial user
	 * gets the last-day text at 0 days, otherwise the days-left count, and the tab anchor grows by
	 * the label height.
	 */
	private synchronized void bindFields(UserModel user) {
		if (user == null) {
			mAvatarImageView.setImageResource(R.drawable.profile_common);
		} else {
			if (user.isTrial()) {
				if (user.getTrialDaysLeft() == 0) {
					mTrialLabel.setText(getString(R.string.label_trial_last_day));
				} else {
					mTrialLabel.setText(getString(R.string.label_trial_days_left, user.getTrialDaysLeft()));
				}
				mTrialLabel.setVisibility(View.VISIBLE);
				mTabCrab.recalcTabsAnchor(true);
			} else {
				mTrialLabel.setVisibility(View.GONE);
				mTabCrab.recalcTabsAnchor(false);
			}


			ImageLoader.getInstance().displayImage(user.getAvatar(), mAvatarImageView, mImageOptions);
			mNameTextView.setText(user.getName());

			// The span offsets require the formatted text to start with the number and one
			// separator: for 120 points, characters 0–3 become bold red and light styling runs
			// from 4 to the end.
			String userPoints = String.valueOf(user.getPoints());
			SpannableStringBuilder pointsText = new SpannableStringBuilder(getString(R.string.label_user_points, userPoints));
			SpannableUtils.setBoldSpan(pointsText, 0, userPoints.length());
			SpannableUtils.setTextColorSpan(pointsText, getResources().getColor(R.color.default_red), 0, userPoints.length());
			SpannableUtils.setLightSpan(pointsText, userPoints.length() + 1, pointsText.length());

			mPointsTextView.setText(pointsText);
		}
	}

	@Override
	public void onClick(@NonNull View v) {
		switch (v.getId()) {
			case R.id.btn_edit_profile:
				onEditProfileClicked();
				break;
			default:
				break;
		}
	}

	private void onEditProfileClicked() {
		// Hands a copy of the running request to the edit screen, then detaches here and starts
		// over with a fresh ID, so that request's result is not bound here and the spinner is
		// stopped.
		OperationId<UserModel> operationId = mGetUserOperationId.clone();
		mGetUserOperationId.unsubscribe();

		EditProfileActivity.launchActivity(this, operationId);
		mGetUserOperationId = new OperationId<>();
		setRefreshing(false);
	}

	public View createActionsView() {
		View actionViews = getLayoutInflater().inflate(R.layout.actions_profile, null);
		actionViews.findViewById(R.id.btn_edit_profile).setOnClickListener(this);

		return actionViews;
	}

	private BaseProfileScrollingFragment getCurrentFragment() {
		return getFragment(mViewPager.getCurrentItem());
	}

	//Should only be called after viewPager initialisation
	private BaseProfileScrollingFragment getFragment(int position) {
		// After restore the pages live in the fragment manager under the FragmentPagerAdapter tag
		// format, e.g. pager ID 42 and position 1 give "android:switcher:42:1".
		BaseProfileScrollingFragment item;
		if (mIsFirstStart) {
			item = mUserProfileAdapter.getItem(position);
		} else {
			String fragmentTag = "android:switcher:" + mViewPager.getId() + ":" + position;
			item = (BaseProfileScrollingFragment) getSupportFragmentManager().findFragmentByTag(fragmentTag);
		}

		return item;
	}

	@Override
	public void setRefreshing(final boolean isRefreshing) {
		// Posting onto the layout's own queue runs the change on the UI thread 64 ms later, in
		// call order, whichever thread the call came from.
		mSwipeRefreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				mSwipeRefreshLayout.setRefreshing(isRefreshing);
			}
		}, 64);
	}

	@Override
	public boolean isRefreshing() {
		return mSwipeRefreshLayout.isRefreshing();
	}

	@Override
	public void onSignOut() {
		performSignOutOperation();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets a recreated activity see in onStart whether this request is still pending and
		// resubscribe to it.
		outState.putParcelable(OUT_STATE_GET_USER_OPERATION_ID, mGetUserOperationId);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Only the subscriber is dropped; the ID stays, so onStart can check isPending and
		// reattach.
		mGetUserOperationId.unsubscribe();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mUserProfileAdapter.onDestroy();
	}

	private class GetUserDataSubscriber extends UserModelSubscriber {
		public GetUserDataSubscriber(Context context, Toaster toaster, Refreshable refreshable) {
			super(context, toaster, refreshable);
		}

		@Override
		public void onChildNext(UserModel userModel) {
			// Each delivered user model re-binds the header.
			bindFields(userModel);
		}
	}

	/**
	 * Keeps the action bar, header and tab strips in step with the visible fragment's scroll and
	 * with pager swipes.
	 */
	private class ScrollingCrab extends ViewPager.SimpleOnPageChangeListener implements BaseProfileScrollingFragment.OnContentScrollListener {
		private int mScrollPosition = 0;
		private int mCurrentFragment = 0;

		/**
		 * Starts at -1 so the first reported state always counts as a change.
		 */
		private int mPrevScrollState = -1;
		private boolean mDocked = false;

		private final int mActionBarSize;
		private final int mHeaderSize;
		private final int mTrialLabelSize;
		/**
		 * Scroll offset at which the tabs dock: action bar plus header, plus the trial label for
		 * trial users, e.g. 56 + 160 + 24 = 240px.
		 */
		private int mTabsAnchor;

		ScrollingCrab(Resources res) {
			mActionBarSize = res.getDimensionPixelSize(R.dimen.abc_action_bar_default_height);
			mHeaderSize = res.getDimensionPixelSize(R.dimen.height_profile_avatar_block);
			mTrialLabelSize = res.getDimensionPixelOffset(R.dimen.height_profile_trial_label);

			// Non-trial anchor until bindFields learns the user's trial state.
			mTabsAnchor = mActionBarSize + mHeaderSize;
		}

		public void recalcTabsAnchor(boolean isUserTrial) {
			if (isUserTrial) {
				mTabsAnchor = mActionBarSize + mHeaderSize + mTrialLabelSize;
			} else {
				mTabsAnchor = mActionBarSize + mHeaderSize;
			}
		}

		@Override
		public void onContentVerticalScroll(int scrollPosition) {
			// Stored so that a pager swipe can push the same offset into every page.
			mScrollPosition = scrollPosition;
			handleActionBar(scrollPosition);
			handleTabs(scrollPosition);
		}

		private void handleActionBar(int scrollPosition) {
			ActionBar actionBar = getSupportActionBar();
			// The action bar hides once the content has scrolled one bar height and shows again
			// below it; the isShowing checks avoid repeated calls.
			if (scrollPosition >= mActionBarSize && actionBar.isShowing()) {
				Log.i(TAG, "Hiding ActionBar");
				actionBar.hide();
			} else if (scrollPosition < mActionBarSize && !actionBar.isShowing()) {
				Log.i(TAG, "Showing ActionBar");
				actionBar.show();
			}
		}

		private void handleTabs(int scrollPosition) {
			// Docking moves the pager binding from the inline strip to the floating one; binding a
			// strip takes the pager's page listener from the other, so only one strip follows the
			// pager at a time. Below the anchor, the header just scrolls with the content.
			if (scrollPosition >= mTabsAnchor && !mDocked) {
				Log.d(TAG, "Displaying docked tabs");

				mRootContainer.removeView(mUserContainer);

				mRootContainer.addView(mTabsFloating);
				mTabsFloating.setViewPager(mViewPager);

				mDocked = true;
			} else if (scrollPosition < mTabsAnchor && mDocked) {
				Log.d(TAG, "Displaying normal tabs");

				mRootContainer.removeView(mTabsFloating);

				mRootContainer.addView(mUserContainer);
				mTabs.setViewPager(mViewPager);

				mDocked = false;
			} else {
				// Between switches the header container scrolls by the content offset, so it moves
				// up with the list.
				mUserContainer.setScrollY(scrollPosition);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Detaches the previous page so only the visible fragment reports scrolling to this
			// listener.
			if (mCurrentFragment != position) {
				getFragment(mCurrentFragment).setOnFragmentContentScrollListener(null);
				mCurrentFragment = position;
			}

			BaseProfileScrollingFragment currentFragment = getFragment(position);
			currentFragment.setOnFragmentContentScrollListener(this);
			mSwipeRefreshLayout.setSwipableIds(currentFragment.getListResId());
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Repeated reports of the same state are ignored.
			if (mPrevScrollState != state) {
				mPrevScrollState = state;
				switch (state) {
					case ViewPager.SCROLL_STATE_IDLE:
						mSwipeRefreshLayout.setEnabled(true);
						break;
					case ViewPager.SCROLL_STATE_DRAGGING:
						mSwipeRefreshLayout.setEnabled(false);
						// fall through: dragging also syncs scroll across fragments
					case ViewPager.SCROLL_STATE_SETTLING:
						// Asks every page to apply the last recorded offset, so the page swiped
						// into lines up with the header.
						for (int i = 0; i < mUserProfileAdapter.getCount(); i++) {
							getFragment(i).applyScrollIfPossible(mScrollPosition);
						}
						break;
				}
			}
		}
	}
}
