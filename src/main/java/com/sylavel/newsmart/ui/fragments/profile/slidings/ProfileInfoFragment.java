/*
 * Builds the profile's info tab. It shows rows for the company logo, company name, country, job
 * and bio of the user stored in Chest, then two footers: a slot for a test banner and a sign-out
 * button. bindFields rebuilds the rows and picks the banner through applyTestBanner. It runs in
 * onStart and again whenever the stored user changes, while a finished test only hides the banner.
 * The preference listener lives from onStart to onStop. Taps on the placement banner, the level
 * banner or the sign-out button reach onClick, which launches a test screen or hands sign-out to
 * the host activity.
 */
package com.sylavel.newsmart.ui.fragments.profile.slidings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.data.Chest;
import com.sylavel.newsmart.data.models.user.UserModel;
import com.sylavel.newsmart.ui.activities.base.BaseActivity;
import com.sylavel.newsmart.ui.activities.tests.level.LevelTestEntranceActivity;
import com.sylavel.newsmart.ui.activities.tests.placement.PlacementTestEntranceActivity;
import com.sylavel.newsmart.ui.adapters.profile.info.UserInfoAdapter;
import com.sylavel.newsmart.ui.adapters.profile.info.delegates.CompanyLogoDelegate;
import com.sylavel.newsmart.ui.adapters.profile.info.delegates.CompanyNameDelegate;
import com.sylavel.newsmart.ui.adapters.profile.info.delegates.UserDataDelegate;
import com.sylavel.newsmart.ui.fragments.profile.BaseProfileScrollingFragment;
import com.sylavel.newsmart.ui.widgets.LevelTestBanner;
import com.sylavel.newsmart.ui.widgets.UserProgressBanner;
import com.sylavel.newsmart.utils.Log;
import com.sylavel.newsmart.utils.adapters.model.DelegateAdapterDataModel;

import java.util.ArrayList;
import java.util.List;

public class ProfileInfoFragment extends BaseProfileScrollingFragment
        implements View.OnClickListener {
    private static final String TAG = Log.getNormalizedTag(ProfileInfoFragment.class);
    /**
     * Holds at most one banner; each add method clears it before adding a different one.
     */
    private FrameLayout mTestBannerContainer;
    private SignOutListener mSignOutListener;
    private View mSignOutView;
    /**
     * The list given to the adapter in createAdapter; bindFields edits it and then notifies the
     * adapter.
     */
    private List<DelegateAdapterDataModel> mAdapterModels;

    /**
     * The three banners are created on first use and reused across rebinds; each stays null until
     * its case first occurs.
     */
    @Nullable
    private View mPlacementTestBanner;
    @Nullable
    private UserProgressBanner mUserProgressBanner;
    @Nullable
    private LevelTestBanner mLevelTestBanner;

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseActivity that implements SignOutListener. Failing either cast
        // turns the ClassCastException into an IllegalStateException.
        try {
            BaseActivity baseActivity = (BaseActivity) activity;
            mSignOutListener = (SignOutListener) baseActivity;
        } catch (ClassCastException ex) {
            throw new IllegalStateException("Activity must extend BaseActivity", ex);
        }
    }

    @Override
    public int getListResId() {
        return R.id.profile_activity_list_1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        // It gets AbsListView layout params because the list view hosts it as a footer.
        mTestBannerContainer = new FrameLayout(inflater.getContext());
        mTestBannerContainer.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT
        ));

        // Inflated without a parent; it gets attached only when added as a footer in
        // onViewCreated.
        mSignOutView = inflater.inflate(R.layout.layout_profile_sign_out_button, null);
        mSignOutView.findViewById(R.id.btn_sign_out)
                .setOnClickListener(this);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Both footers are added as not selectable, with the banner slot above the sign-out
        // button.
        mListView.addFooterView(mTestBannerContainer, null, false);
        mListView.addFooterView(mSignOutView, null, false);

        super.onViewCreated(view, savedInstanceState);
        calcChildrenHeight();
    }

    protected void applyTestBanner(LayoutInflater inflater, UserModel user) {
        // Level 0 is checked before isCorporate, so any untested user sees the placement banner
        // until that test is marked finished. A finished test at level 0 is logged as an error and
        // hides the banner. A corporate user at level 6 sees nothing, one with exactly 10
        // qualified articles gets the level test banner, and any other, for example level 3 with 4
        // articles, gets the progress banner. A non-corporate user above level 0 sees no banner.
        int currentLevel = user.getLevel();
        if (currentLevel == 0) {
            //user was not even tested! Showing placement test banner
            if (!Chest.PlacementTestInfo.isTestFinished()) {
                Log.i(TAG, "Adding placement test banner");
                addPlacementTestBanner(inflater);
            } else {
                Log.e(TAG, "Placement was finished, but level still equals 0");
                hideTestBanner();
            }
        } else if (user.isCorporate()) {
            if (currentLevel == 6) {
                //user will get no more tests, they are happy...
                Log.i(TAG, "User reached the max level");
                hideTestBanner();
            } else if (user.getQualifiedLevelTestArticlesSize() == 10){
                Log.i(TAG, "User is ready to level up!");
                addLevelTestBanner(inflater.getContext(), user);
            } else {
                Log.i(TAG, "Updating user's sublevel");
                addUserProgressBanner(inflater.getContext(), user);
            }
        } else {
            //not corporate, hiding every test
            hideTestBanner();
        }
    }

    private void addPlacementTestBanner(LayoutInflater inflater) {
        // The null check matters when the slot is empty and the banner not yet built: then both
        // sides are null, and without it that would count as already shown.
        View child = mTestBannerContainer.getChildAt(0);
        if (child != null && child == mPlacementTestBanner) {
            Log.i(TAG, "Placement Test Banner already in it's place");
        } else {
            Log.i(TAG, "Removing prev view for placing Placement Test Banner");
            mTestBannerContainer.removeAllViews();
            if (mPlacementTestBanner == null) {
                Log.i(TAG, "Creating Placement Test Banner");
                mPlacementTestBanner = inflater.inflate(R.layout.layout_placement_test_banner, null);
                // The click listener is set once at creation; onClick recognises the banner by
                // identity with this field.
                mPlacementTestBanner.setOnClickListener(this);
            }
            Log.i(TAG, "Adding Placement Test Banner");
            mTestBannerContainer.addView(mPlacementTestBanner);
        }
    }

    private void addUserProgressBanner(Context context, UserModel user) {
        View child = mTestBannerContainer.getChildAt(0);
        if (child != null && child == mUserProgressBanner) {
            Log.i(TAG, "User Progress Banner already in it's place");
        } else {
            Log.i(TAG, "Removing prev view for placing User Progress Banner");
            mTestBannerContainer.removeAllViews();
            if (mUserProgressBanner == null) {
                Log.i(TAG, "Creating User Progress Banner");
                // No click listener is set, so taps on the progress banner never reach onClick.
                mUserProgressBanner = new UserProgressBanner(context);
            }
            mTestBannerContainer.addView(mUserProgressBanner);
        }
        Log.i(TAG, "Adding User Progress Banner");
        // bindUser runs even when the banner was already shown, so its data follows the latest
        // user.
        mUserProgressBanner.bindUser(user);
    }

    private void addLevelTestBanner(Context context, UserModel user) {
        View child = mTestBannerContainer.getChildAt(0);
        if (child != null && child == mLevelTestBanner) {
            Log.i(TAG, "Level Test Banner already in it's place");
        } else {
            Log.i(TAG, "Removing prev view for placing Level Test Banner");
            mTestBannerContainer.removeAllViews();
            if (mLevelTestBanner == null) {
                Log.i(TAG, "Creating Level Test Banner");
                mLevelTestBanner = new LevelTestBanner(context);
                mLevelTestBanner.setOnClickListener(this);
            }
            mTestBannerContainer.addView(mLevelTestBanner);
        }
        Log.i(TAG, "Adding Level Test Banner");
        // Like the progress banner, rebound on every call, whether or not it was just added.
        mLevelTestBanner.bindUser(user);
    }

    private void hideTestBanner() {
        // Only detaches the shown banner; the cached banner objects stay for reuse.
        mTestBannerContainer.removeAllViews();
    }

    @Override
    @NonNull
    protected BaseAdapter createAdapter(Context context) {
        // A fresh list per adapter; bindFields clears and refills it.
        mAdapterModels = new ArrayList<>();
        return new UserInfoAdapter(context, mAdapterModels);
    }

    @Override
    protected UserInfoAdapter getAdapter() {
        return (UserInfoAdapter) super.getAdapter();
    }

    @Override
    public void onStart() {
        super.onStart();

        bindFields();
        // The user is bound before the listener is registered, so the tab is filled even if no
        // preference changes while it is visible.
        Chest.registerOnSharedPrefsChangeListener(this);
    }

    /**
     * The rows are cleared first and the adapter is told at once. With no stored user or no
     * activity, it returns before touching the banner.
     */
    private synchronized void bindFields() {
        mAdapterModels.clear();
        getAdapter().notifyDataSetChanged();

        UserModel user = Chest.UserInfo.getUser();
        if (user == null) return;

        Context context = getActivity();
        if (context == null) return;

        Resources res = context.getResources();

        // prevModel is the last text row added. Each new row is created as last, and the one
        // before it is then marked not last. For example, with a company name and a job but no
        // country or bio, the name row is made last, then reset when the job row follows, which
        // stays last. The logo row never becomes prevModel. CompanyNameDataModel can be stored
        // here, so it is a subtype of UserInfoDataModel.
        UserDataDelegate.UserInfoDataModel prevModel = null;

        if (!TextUtils.isEmpty(user.getCustomerAccountLogo())) {
            // add company's logo
            mAdapterModels.add(
                    new CompanyLogoDelegate.CompanyLogoDataModel(mImageOptions,
                            user.getCustomerAccountLogo())
            );
        }

        if (!TextUtils.isEmpty(user.getCustomerAccountName())) {
            // add company's name
            prevModel = new CompanyNameDelegate.CompanyNameDataModel(context,
                    user.getCustomerAccountName(), true);

            mAdapterModels.add(prevModel);
        }

        if (!TextUtils.isEmpty(user.getCountry())) {
            if (prevModel != null) prevModel.setIsLast(false);

            prevModel = new UserDataDelegate.UserInfoDataModel(user.getCountry(),
                    res.getString(R.string.label_country),
                    true);

            mAdapterModels.add(prevModel);
        }

        if (!TextUtils.isEmpty(user.getJob())) {
            if (prevModel != null) prevModel.setIsLast(false);

            prevModel = new UserDataDelegate.UserInfoDataModel(user.getJob(),
                    res.getString(R.string.label_job_title),
                    true);

            mAdapterModels.add(prevModel);
        }

        if (!TextUtils.isEmpty(user.getBio())) {
            if (prevModel != null) prevModel.setIsLast(false);

            prevModel = new UserDataDelegate.UserInfoDataModel(user.getBio(),
                    res.getString(R.string.label_short_bio),
                    true);

            mAdapterModels.add(prevModel);
        }

        // The banner is chosen after the rows are built, and the second notify then shows the
        // rebuilt rows.
        applyTestBanner(getActivity().getLayoutInflater(), user);

        getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onClick(@NonNull View view) {
        // The banners are matched by identity and the sign-out button by id; a missing listener
        // makes sign-out a no-op.
        if (view == mPlacementTestBanner) {
            PlacementTestEntranceActivity.launch(getActivity());
        } else if (view == mLevelTestBanner) {
            LevelTestEntranceActivity.launch(getActivity());
        } else if (view.getId() == R.id.btn_sign_out) {
            if (mSignOutListener != null) {
                mSignOutListener.onSignOut();
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        super.onSharedPreferenceChanged(sharedPreferences, key);

        // A change to the stored user rebuilds everything. A test flag hides the banner only when
        // its stored value is true, so a flag reset to false leaves the banner as it is.
        switch (key) {
            case "user_info_user":
                Log.i(TAG, "User changed! Binding fields");
                bindFields();
                break;

            case "placement_test_is_finished":
            case "level_test_is_finished":
                if (Chest.getBoolean(key, false)) {
                    Log.i(TAG, "Test was finished! Hiding Test Banner");
                    hideTestBanner();
                }
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Matches the registration in onStart, so this fragment gets preference callbacks only
        // while it is started.
        Chest.unregisterOnSharedPrefsChangeListener(this);
    }

    /**
     * onAttach enforces that the host activity implements this.
     */
    public interface SignOutListener {
        void onSignOut();
    }
}
