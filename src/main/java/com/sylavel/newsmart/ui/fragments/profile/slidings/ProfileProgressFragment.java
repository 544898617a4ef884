/*
 * Fills the progress tab with three fixed rows for week points, velocity and exercise accuracy,
 * plus a badges row shown only when the stored progress has at least one badge. bindFields reads
 * the progress from Chest and adds or removes the badges row. It then hands the same progress
 * object to every row model and notifies the adapter. It runs in onStart and whenever the
 * "user_info_progress" preference changes, with the listener registered in onStart and removed in
 * onStop.
 */
package com.sylavel.newsmart.ui.fragments.profile.slidings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.BaseAdapter;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.data.Chest;
import com.sylavel.newsmart.data.models.progress.BadgeModel;
import com.sylavel.newsmart.data.models.progress.UserProgressModel;
import com.sylavel.newsmart.ui.adapters.profile.progress.UserProgressAdapter;
import com.sylavel.newsmart.ui.adapters.profile.progress.delegates.BadgesProgressDelegate;
import com.sylavel.newsmart.ui.adapters.profile.progress.delegates.ExerciseAccuracyProgressDelegate;
import com.sylavel.newsmart.ui.adapters.profile.progress.delegates.ProgressDelegateModel;
import com.sylavel.newsmart.ui.adapters.profile.progress.delegates.VelocityProgressDelegate;
import com.sylavel.newsmart.ui.adapters.profile.progress.delegates.WeekPointsProgressDelegate;
import com.sylavel.newsmart.ui.fragments.profile.BaseProfileScrollingFragment;
import com.sylavel.newsmart.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class ProfileProgressFragment extends BaseProfileScrollingFragment {
    private static final String TAG = Log.getNormalizedTag(ProfileProgressFragment.class);

    private ArrayList<ProgressDelegateModel> mAdapterModels;
    /**
     * Records whether mBadgesProgressModel is in mAdapterModels, so repeated binds never add it
     * twice.
     */
    private boolean mIsBadgesProgressModelAdded = false;
    private BadgesProgressDelegate.BadgesProgressModel mBadgesProgressModel;

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public int getListResId() {
        return R.id.profile_activity_list_2;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        calcChildrenHeight();
    }

    @Override
    @NonNull
    protected BaseAdapter createAdapter(Context context) {
        // The three fixed rows keep this order. The badges model is built here but added only by
        // bindFields, which always appends it after them.
        mAdapterModels = new ArrayList<>();

        mAdapterModels.add(new WeekPointsProgressDelegate.WeekPointsProgressModel());

        mAdapterModels.add(new VelocityProgressDelegate.VelocityProgressModel(context));

        mAdapterModels.add(new ExerciseAccuracyProgressDelegate.ExerciseAccuracyProgressModel());

        mBadgesProgressModel = new BadgesProgressDelegate.BadgesProgressModel();

        return new UserProgressAdapter(context, mAdapterModels);
    }

    @Override
    protected UserProgressAdapter getAdapter() {
        return (UserProgressAdapter) super.getAdapter();
    }

    @Override
    public void onStart() {
        super.onStart();

        bindFields();
        Chest.registerOnSharedPrefsChangeListener(this);
    }

    private synchronized void bindFields() {
        UserProgressModel userProgress = Chest.UserInfo.getUserProgress();
        // With no stored progress nothing changes, and the rows keep whatever they showed before.
        if (userProgress != null) {
            List<BadgeModel> badges = userProgress.getBadges();
            // For example, a first bind with 2 badges appends the badges row. A later bind with an
            // empty or null badge list clears the flag and removes the row; removing it when
            // absent does nothing.
            if (badges != null && badges.size() > 0) {
                if (!mIsBadgesProgressModelAdded) {
                    mIsBadgesProgressModelAdded = true;
                    mAdapterModels.add(mBadgesProgressModel);
                }
            } else {
                mIsBadgesProgressModelAdded = false;
                mAdapterModels.remove(mBadgesProgressModel);
            }

            // This runs after the badges row is added, so that row gets the progress too.
            for (ProgressDelegateModel delegateModel : mAdapterModels) {
                delegateModel.setProgressModel(userProgress);
            }
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        super.onSharedPreferenceChanged(sharedPreferences, key);

        if ("user_info_progress".equals(key)) {
            bindFields();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Matches the registration in onStart, so progress changes are followed only while the tab
        // is started.
        Chest.unregisterOnSharedPrefsChangeListener(this);
    }
}
