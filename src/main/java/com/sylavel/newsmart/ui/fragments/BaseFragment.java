/*
 * Base for app fragments that passes UI requests (action bar title, toasts, errors, image options,
 * progress dialogs) on to the hosting BaseActivity. Each of these requests does nothing, or
 * returns null, while the fragment has no activity. The Toaster methods are implemented the same
 * way. A progress dialog hide that cannot reach a live activity is kept in a flag. That flag is
 * saved with the instance state and replayed in onActivityCreated, so the dialog is hidden once an
 * activity is present again.
 */
package com.sylavel.newsmart.ui.fragments;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.view.ActionMode;

import com.sylavel.newsmart.data.Chest;
import com.sylavel.newsmart.ui.activities.base.BaseActivity;
import com.sylavel.newsmart.utils.Log;
import com.sylavel.newsmart.utils.Toaster;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Base {@link Toaster} announcer, it's recommended to use it
 * as base fragment for all application fragments
 *
 */
public abstract class BaseFragment extends Fragment implements Toaster {
    private static final String TAG = Log.getNormalizedTag(BaseFragment.class);
    private static final String KEY_PENDING_DIALOG_HIDING = "pending_dialog_hiding_key";

    /**
     * True while a hide request is still waiting for a live activity; cleared after a successful
     * hide and carried across recreation through the saved state.
     */
    private boolean mPendingDialogHiding = false;

    protected void setActionBarTitle(CharSequence title) {
        final BaseActivity baseActivity = getBaseActivity();
        if (baseActivity != null) {
            baseActivity.setActionBarTitle(title);
        }
    }

    protected void setActionBarTitle(@StringRes int title) {
        final BaseActivity baseActivity = getBaseActivity();
        if (baseActivity != null) {
            baseActivity.setActionBarTitle(title);
        }
    }

    protected BaseActivity getBaseActivity() {
        final FragmentActivity activity = getActivity();
        // The cast assumes the host extends BaseActivity; any other host throws ClassCastException
        // for every helper that goes through this method.
        BaseActivity baseActivity = activity != null ? (BaseActivity) activity : null;
        return baseActivity;
    }

    protected ActionBar getActionBar() {
        final BaseActivity activity = getBaseActivity();
        return activity != null ? activity.getSupportActionBar() : null;
    }

    protected ActionMode startActionMode(ActionMode.Callback callback) {
        final BaseActivity activity = getBaseActivity();
        return activity != null ? activity.startSupportActionMode(callback) : null;
    }

    /**
     * Returns 0 when detached and -1 when the activity gives no Resources; both are also valid
     * ARGB color values.
     */
    protected int getColor(@ColorRes int color) {
        final FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity == null) {
            return 0;
        }

        Resources resources = fragmentActivity.getResources();
        return resources != null ? resources.getColor(color) : -1;
    }

    protected ContentResolver getContentResolver() {
        final Activity activity = getActivity();
        return activity != null ? activity.getContentResolver() : null;
    }

    /**
     * Announces toast
     *
     * @param toastMsg which should be displayed
     */
    @Override
    public void showToast(String toastMsg) {
        final BaseActivity baseActivity = getBaseActivity();
        if (baseActivity != null) {
            baseActivity.showToast(toastMsg);
        }
    }

    /**
     * Announces toast
     *
     * @param toastMsgId which should be displayed. Should be string resource id
     */
    @Override
    public void showToast(@StringRes int toastMsgId) {
        final BaseActivity baseActivity = getBaseActivity();
        if (baseActivity != null) {
            baseActivity.showToast(toastMsgId);
        }
    }

    /**
     * Announces error text.
     *
     * @param errorMsg which should be displayed
     */
    @Override
    public void showError(String errorMsg) {
        final BaseActivity baseActivity = getBaseActivity();
        if (baseActivity != null) {
            baseActivity.showError(errorMsg);
        }
    }

    /**
     * Announces throwable error.
     *
     * @param throwable which should be displayed
     */
    @Override
    public void showError(Throwable throwable) {
        final BaseActivity baseActivity = getBaseActivity();
        if (baseActivity != null) {
            baseActivity.showError(throwable);
        }
    }

    /**
     * Announces error text.
     *
     * @param errorMsgId which should be displayed. Should be string resource id
     */
    @Override
    public void showError(@StringRes int errorMsgId) {
        final BaseActivity baseActivity = getBaseActivity();
        if (baseActivity != null) {
            baseActivity.showError(errorMsgId);
        }
    }

    /**
     * Null while detached, so callers must check before building options.
     */
    public DisplayImageOptions.Builder getDefaultImageOptionsBuilder() {
        final BaseActivity activity = getBaseActivity();
        return activity == null ? null : activity.getDefaultImageOptionsBuilder();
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

    protected void showProgressDialog(String message) {
        final BaseActivity baseActivity = getBaseActivity();
        if (baseActivity != null) {
            baseActivity.showProgressDialog(message);
        }
    }

    protected void showProgressDialog(int messageResId) {
        final BaseActivity baseActivity = getBaseActivity();
        if (baseActivity != null) {
            baseActivity.showProgressDialog(messageResId);
        }
    }

    /**
     * Hides only when an activity exists and is not finishing; otherwise it records the request.
     * Example: called while the activity is finishing, the flag becomes true, is saved, and
     * onActivityCreated of the recreated fragment calls this again on the new activity.
     */
    protected void hideProgressDialog() {
        final BaseActivity baseActivity = getBaseActivity();
        if (baseActivity != null && !baseActivity.isFinishing()) {
            baseActivity.hideProgressDialog();
            mPendingDialogHiding = false;
        } else {
            mPendingDialogHiding = true;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A saved value replaces the in-memory flag, so a hide requested before recreation is not
        // lost.
        if (savedInstanceState != null) {
            mPendingDialogHiding = savedInstanceState.getBoolean(KEY_PENDING_DIALOG_HIDING, false);
        }

        // Retries the hide now that an activity is attached; if that activity is finishing, the
        // flag simply stays set.
        if (mPendingDialogHiding) {
            hideProgressDialog();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persists the pending hide so a recreated fragment can complete it.
        outState.putBoolean(KEY_PENDING_DIALOG_HIDING, mPendingDialogHiding);
    }

    protected void setResult(int resultCode) {
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.setResult(resultCode);
        }
    }

    protected void setResult(int resultCode, Intent data) {
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.setResult(resultCode, data);
        }
    }

    /**
     * getActivity is passed without a null check, so this must only run while attached. NavUtils
     * navigates to the parent activity declared for the host activity.
     */
    protected void onUpNavigationInvoked() {
        Log.d(TAG, "On Up Navigation Invoked");
        NavUtils.navigateUpFromSameTask(getActivity());
    }
}
