/*
 * Shows the navigation drawer menu: seven text items are bound, styled and wired to onClick, and
 * clicks are forwarded to the hosting activity, which must implement NavigationDrawerCallbacks.
 * The highlighted item's index is kept in mCurrentSelectedPosition, saved with the instance state,
 * restored in onCreate, and marked selected when the view is built. The activity must call setUp
 * once its layout exists; until then closeDrawer does nothing and isDrawerOpen returns false. When
 * the options menu is built while the drawer is open, the activity is asked to show its global
 * action bar.
 */
package com.sylavel.newsmart.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectViews;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.ui.activities.MainActivity;
import com.sylavel.newsmart.utils.FontUtils;
import com.sylavel.newsmart.utils.Log;

import java.util.List;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = Log.getNormalizedTag(NavigationDrawerFragment.class);

    /**
     * Bundle key under which the highlighted item index survives recreation.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    private NavigationDrawerCallbacks mListener;

    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;

    /**
     * Index into mSelectionItems of the highlighted item; 0 is the articles item.
     */
    private int mCurrentSelectedPosition = 0;

    /**
     * The id order here fixes each item's index, which mCurrentSelectedPosition and the saved
     * state rely on. Reordering the ids changes which item a restored index highlights.
     */
    @InjectViews({R.id.tv_nav_drawer_articles, R.id.tv_nav_drawer_starred, R.id.tv_nav_drawer_profile,
            R.id.tv_nav_drawer_about, R.id.tv_nav_drawer_privacy,R.id.tv_nav_drawer_cookie, R.id.tv_nav_drawer_contact})
    protected List<TextView> mSelectionItems;

    public NavigationDrawerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION, 0);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Needed so that onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_navigation_drawer, container,false);

        ButterKnife.inject(this, rootView);

        for (TextView tv : mSelectionItems) {
            FontUtils.setLightTypeface(tv);
            tv.setOnClickListener(this);
        }

        // Highlights the restored or default item; the index must lie in 0 to 6, the range of the
        // bound list.
        mSelectionItems.get(mCurrentSelectedPosition).setSelected(true);

        return rootView;
    }

    public boolean isDrawerOpen() {
        // False before setUp, since the drawer layout is still null then.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /**
     * Users of this fragment must call this method to set up the navigation  drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // The container is looked up in the activity's view hierarchy, so the activity's content
        // view must already be set.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        // set a custom shadow that overlays the main content when the drawer opens
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        // getActionBar must return a bar here, since its result is used without a check.
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }

    @Override
    public void onClick(@NonNull View v) {
        // Profile, contact, privacy and cookie items close the drawer and call the listener
        // without moving the highlight. All other items fall to the default branch, which moves
        // it.
        switch (v.getId()) {
            case R.id.tv_nav_drawer_profile:
                closeDrawer();
                mListener.onProfile();
                break;
            case R.id.tv_nav_drawer_contact:
                closeDrawer();
                mListener.onContactUs();
                break;
            case R.id.tv_nav_drawer_privacy:
                closeDrawer();
                mListener.onPrivacyPolicy();
                break;
            case R.id.tv_nav_drawer_cookie:
                closeDrawer();
                mListener.onCookiePolicy();
                break;
            default:
                mSelectionItems.get(mCurrentSelectedPosition).setSelected(false);
                TextView tv = (TextView) v;
                if (mSelectionItems != null) {
                    // indexOf finds the item because the clicked view is the same object that was
                    // bound into the list; for the starred item it yields 1.
                    mCurrentSelectedPosition = mSelectionItems.indexOf(tv);
                }
                if (mListener != null) {
                    switch (tv.getId()) {
                        case R.id.tv_nav_drawer_articles:
                            mListener.onRecentArticles();
                            break;
                        case R.id.tv_nav_drawer_starred:
                            mListener.onStarred();
                            break;
                        case R.id.tv_nav_drawer_about:
                            mListener.onAboutNewsmart();
                            break;
                        case R.id.tv_nav_drawer_contact:
                            mListener.onContactUs();
                    }
                }
                // The new item is highlighted before the drawer closes, so reopening the drawer
                // shows the current choice.
                tv.setSelected(true);
                closeDrawer();
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The activity becomes the click target; a host that does not implement the callbacks
            // fails here with a clearer message.
            mListener = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach; the selection branch checks for null before calling the listener.
        mListener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // If the drawer is open, show the global app actions in the action bar.
        Log.d(TAG, "onCreateOptionsMenu. isDrawerOpen: " + isDrawerOpen());
        if (isDrawerOpen()) {
            showGlobalContextActionBar();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }


    private void showGlobalContextActionBar() {
        // Assumes the host is MainActivity; getActivity returns null once the fragment is
        // detached, which the check covers.
        MainActivity a = (MainActivity) getActivity();
        if (a != null) {
            a.showGlobalContextActionBar();
        }
    }

    private void invalidateFontColor() {
        if (mSelectionItems != null) {
            for (TextView item : mSelectionItems) {
                item.setSelected(false);
            }
        }
    }

    public void closeDrawer() {
        // Ignored before setUp; otherwise closes the drawer that holds this fragment's container
        // view.
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
    }

    /**
     * Callbacks interface that all activities using this fragment must implement.
     */
    public static interface NavigationDrawerCallbacks {
        /**
         * Called when an item in the navigation drawer is selected.
         */
        void onRecentArticles();
        /**
         * onStarred and onAboutNewsmart, like onRecentArticles, follow a change of the highlighted
         * item. onProfile, onPrivacyPolicy, onCookiePolicy and onContactUs follow closing the
         * drawer, with the highlight left as it was.
         */
        void onStarred();
        void onProfile();
        void onAboutNewsmart();
        void onPrivacyPolicy();
        void onCookiePolicy();
        void onContactUs();

    }

}
