/*
 * Base activity that replaces the support action bar with a CustomActionBar, swaps fragments in
 * R.id.fragments_container, shows styled toasts and a single progress dialog, and hooks analytics
 * into the lifecycle. onCreate installs the custom bar and seeds its title from the manifest
 * label; later titles come from setActionBarTitle. placeProperFragment finds or creates a fragment
 * by class-name tag and adds it to the back stack unless the container was empty. The progress
 * dialog is tracked both in mProgressDialog and under the fragment tag "progress_dialog", so it
 * can be found again after the activity is recreated. The action bar main button triggers Up
 * navigation.
 */
package com.sylavel.newsmart.ui.activities.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.adobe.mobile.Config;
import com.sylavel.newsmart.R;
import com.sylavel.newsmart.data.Chest;
import com.sylavel.newsmart.ui.NewsmartApp;
import com.sylavel.newsmart.ui.widgets.CustomActionBar;
import com.sylavel.newsmart.utils.FontUtils;
import com.sylavel.newsmart.utils.Log;
import com.sylavel.newsmart.utils.MixpanelUtils;
import com.sylavel.newsmart.utils.Toaster;
import com.sylavel.newsmart.utils.errors.ErrorsFabric;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Activity that provides custom actionBar, uses builtin fragments, makes settings for their placement and provides handy methods to work with dialogs and data.
 * Also sets reference to the custom actionBar to its derived classes.
 */
@SuppressLint("Registered")
public class BaseActivity extends ActionBarActivity implements Toaster,
		CustomActionBar.OnActionsCallbacks {
	private static final String TAG = Log.getNormalizedTag(BaseActivity.class);
	/**
	 * Last title passed to setActionBarTitle; the manifest label applied in onCreate is not stored
	 * here.
	 */
	protected CharSequence mTitle;
	/**
	 * Stays null when the theme provides no support action bar; most uses check for null, but
	 * getCustomActionBar returns it as is.
	 */
	protected CustomActionBar mActionBar;
	/**
	 * Non-null means a dialog was shown and not yet dismissed, which keeps showProgressDialog from
	 * stacking a second one.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Set right after super.finish() so isFinishing() reports true at once, with no wait for the
	 * framework's own state.
	 */
	private boolean mIsFinishing = false;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.c("current_activity", this.getClass().getSimpleName());

		// Null when the theme has no action bar; then all setup below is skipped.
		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			mActionBar = new CustomActionBar(this);

			// Standard home, up and title elements are turned off so only the custom view is
			// visible.
			actionBar.setHomeButtonEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(false);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);

			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setCustomView(mActionBar);

			// Routes the bar's main button to onActionBarMainButtonClicked, which performs Up
			// navigation.
			mActionBar.setOnActionsCallbacks(this);

			// use the activity label from the manifest as the initial title
			final ComponentName componentName = new ComponentName(this, this.getClass());
			try {
				final PackageManager packageManager = getPackageManager();
				// Throws NameNotFoundException if the class is not declared in the manifest; the
				// bar then keeps its default title.
				final ActivityInfo activityInfo = packageManager.getActivityInfo(componentName, 0);
				CharSequence title = activityInfo.loadLabel(packageManager);

				// A null or empty label is skipped rather than blanking the bar.
				if (!(title == null || title.length() == 0)) {
					mActionBar.setTitle(title);
				}

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// After recreation the fragment manager restores the dialog, but this field starts null;
		// looking it up by tag lets hideProgressDialog dismiss it and stops a duplicate from being
		// shown.
		mProgressDialog = (ProgressDialog) findFragmentByTag("progress_dialog");
		if (mProgressDialog != null) {
			mProgressDialog.setCancelable(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

        // Lifecycle collection is resumed here and paused in onPause, so the two calls stay
        // paired.
        Config.collectLifecycleData(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
        Config.pauseCollectingLifecycleData();
	}

	/**
	 * Sets the title shown in the custom action bar.
	 */
	public void setActionBarTitle(final CharSequence title) {
        mTitle = title;

		Log.d(TAG, "Title: " + mTitle);

		if (mActionBar != null) {
			mActionBar.setTitle(mTitle);
		}
	}


	/**
	 * Sets the title shown in the custom action bar.
	 */
	public void setActionBarTitle(@StringRes final int titleResId) {
        mTitle = getString(titleResId);

		Log.d(TAG, "Title: " + mTitle);

		if (mActionBar != null) {
			mActionBar.setTitle(mTitle);
		}
	}

	protected Fragment findFragmentByTag(final String fragmentTag) {
		return this.getSupportFragmentManager().findFragmentByTag(fragmentTag);
	}

	protected Fragment findFragmentById(@IdRes final int fragmentId) {
		return this.getSupportFragmentManager().findFragmentById(fragmentId);
	}

	protected Fragment placeProperFragment(final String fragmentTag) {
		return placeProperFragment(fragmentTag, null);
	}

	/**
	 * fragmentTag must be a Fragment class name, because Fragment.instantiate uses it; it also
	 * serves as the transaction tag and back stack name. Returns null while finishing.
	 */
	protected Fragment placeProperFragment(final String fragmentTag, @Nullable Bundle options) {
		if (isFinishing()) {
			return null;
		}

		Log.c("current_fragment", fragmentTag);

		// Resets the bar to the activity title on every placement, replacing any title a previous
		// fragment set.
		setActionBarTitle(getTitle());

		final FragmentManager fragmentManager = this.getSupportFragmentManager();
		final FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Read before the replace, so it reflects the container before this transaction: the first
		// fragment gets no back stack entry and Back then leaves the activity, while a second one
		// is added.
		final boolean addToBackStack = addToBackStack();
		Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);

		// An existing fragment with this tag is reused, and options are ignored in that case.
		if (fragment == null) {
			fragment = Fragment.instantiate(this, fragmentTag);
			if (options != null) {
				fragment.setArguments(options);
			}
		}

		transaction.replace(R.id.fragments_container, fragment, fragmentTag);
		if (addToBackStack) {
			transaction.addToBackStack(fragmentTag);
		}
		// Commits asynchronously; commit() throws IllegalStateException if called after the state
		// has been saved.
		transaction.commit();

		return fragment;
	}

	@Override
	public void finish() {
		super.finish();
		mIsFinishing = true;
	}

	/**
	 * Combines the framework's finishing state with the own activity flag.
	 *
	 * @return TRUE if the activity is finishing.
	 */
	@Override
	public boolean isFinishing() {
		return mIsFinishing || super.isFinishing();
	}

	/**
	 * Decides if the fragment should be added to the BackStack.
	 *
	 * @return TRUE if the container already holds an attached fragment.
	 */
	protected boolean addToBackStack() {
		return !isFragmentContainerEmpty();
	}

	/**
	 * Checks if the the current {@see BaseActivity} has no attached {@see Fragment} .
	 *
	 * @return TRUE if there are no attached {@see Fragment}s.
	 */
	protected boolean isFragmentContainerEmpty() {
		final Fragment fragment = findFragmentById(R.id.fragments_container);
		// A detached fragment counts as empty, so placing over it adds no back stack entry.
		return fragment == null || fragment.isDetached();
	}

	@Override
	public void showToast(@StringRes int messageId) {
		showToast(getString(messageId));
	}

	@Override
	public void showToast(String message) {
		makeToast(message, false).show();
	}

	@Override
	public void showError(Throwable error) {
		showError(ErrorsFabric.getErrorString(this, error));
	}

	@Override
	public void showError(@StringRes int messageId) {
		showError(getString(messageId));
	}

	@Override
	public void showError(String message) {
		makeToast(message, true).show();
	}

	private Toast makeToast(String message, boolean isError) {
		final Resources resources = getResources();
		LayoutInflater inflater = LayoutInflater.from(this);
		// The root view is looked up in the current layout; if it is absent, findViewById returns
		// null and inflate gets a null root.
		View toastLayout = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_layout_container));

		TextView toastTextView = (TextView) toastLayout.findViewById(android.R.id.message);
		FontUtils.setCondensedTypeface(toastTextView);

		if (isError) {
			toastTextView.setTextColor(resources.getColor(R.color.text_toast_error));
			toastTextView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_toast_error), null, null, null);
		} else {
			toastTextView.setTextColor(resources.getColor(R.color.text_toast_ok));
			toastTextView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_toast_ok), null, null, null);
		}
		toastTextView.setText(message);

		// Both success and error toasts use the custom layout and LENGTH_LONG; only text colour
		// and icon differ.
		Toast toast = new Toast(this);
		toast.setView(toastLayout);
		toast.setDuration(Toast.LENGTH_LONG);

		return toast;
	}

	public void showProgressDialog(int message) {
		showProgressDialog(getString(message));
	}

	/**
	 * Shows a non-cancelable progress dialog unless one is already shown.
	 */
	public void showProgressDialog(final String message) {
		// prevent showing multiple dialogs
		if (!isFinishing() && mProgressDialog == null) {
			Bundle args = new Bundle();
			args.putString("message", message);
			mProgressDialog = new ProgressDialog();
			mProgressDialog.setArguments(args);
			mProgressDialog.setCancelable(false);
			// The tag must match the lookups in onStart and hideProgressDialog.
			mProgressDialog.show(getSupportFragmentManager(), "progress_dialog");
		}
	}

	public void hideProgressDialog() {
		try {
			if (!isFinishing()) {
				if (mProgressDialog == null) {
					// Fallback for when the field was lost but the fragment manager still holds
					// the dialog.
					mProgressDialog = (ProgressDialog) findFragmentByTag("progress_dialog");
				}

				if (mProgressDialog != null) {
					// If dismissing throws, the exception is swallowed below and the field keeps its
					// reference.
					mProgressDialog.dismissAllowingStateLoss();
					// Cleared only after a successful dismiss, so the next showProgressDialog can
					// create a new dialog.
					mProgressDialog = null;
				}
			}
		} catch (IllegalStateException e) {
			// that's ok
		}
	}

	/**
	 * Provides default display image options for images loading.
	 *
	 * @return {@see DisplayImageOptions.Builder} instance with default params.
	 */
	public DisplayImageOptions.Builder getDefaultImageOptionsBuilder() {
		// Requires the application object to be a NewsmartApp; any other class throws
		// ClassCastException.
		return ((NewsmartApp) getApplication()).getDefaultImageOptionsBuilder();
	}

	protected final boolean isReleaseBuild() {
		return Chest.BuildInfo.isReleaseBuild();
	}

	protected final boolean isDebugBuild() {
		return Chest.BuildInfo.isDebugBuild();
	}

	protected final boolean isQaBuild() {
		return Chest.BuildInfo.isQaBuild();
	}

	@Override
	public void onActionBarMainButtonClicked() {
		Log.d(TAG, "onActionBarMainButtonClicked");
		goUp();
	}

	private void goUp() {
		// Null when the manifest declares no parent activity; the activity then just finishes.
		final Intent upIntent = NavUtils.getParentActivityIntent(this);
		if (upIntent == null) {
			Log.d(TAG, "up intent == null");
			finish();
		} else {
			Log.d(TAG, "intent = " + upIntent);
			// True when the parent is not in this task; a synthetic stack is built from the parent
			// chain instead of navigating within the task.
			if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
				Log.d(TAG, "shouldUpRecreateTask");
				TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent).startActivities();
			} else {
				Log.d(TAG, "should not UpRecreateTask");
				NavUtils.navigateUpTo(this, upIntent);
			}
		}
	}

	public CustomActionBar getCustomActionBar() {
		return mActionBar;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Called in onStop, so it runs each time the activity leaves the screen.
		MixpanelUtils.flush(this);
	}

	/**
	 * Public and static so the framework can recreate it through its no-argument constructor after
	 * a configuration change.
	 */
	public static class ProgressDialog extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			android.app.ProgressDialog dialog = new android.app.ProgressDialog(getActivity());

			// Reads the "message" argument that showProgressDialog sets; if the fragment was
			// created without arguments, getArguments() returns null and this line throws.
			dialog.setMessage(getArguments().getString("message"));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);

			return dialog;
		}
	}
}
