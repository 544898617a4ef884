/*
 * Supplies the profile pager with one page per entry of the profile_tabs_names string array. It
 * builds the fragments for positions 0, 1 and 2 lazily and caches them in an array indexed by
 * position. The fragment returned by the framework's instantiateItem overwrites the cache slot, so
 * a fragment the FragmentManager already holds replaces one built by getItem, and destroyItem
 * empties the slot. onDestroy is not an override; it drops every cached reference.
 */
package com.sylavel.newsmart.ui.fragments.profile.adapters;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.ui.fragments.profile.BaseProfileScrollingFragment;
import com.sylavel.newsmart.ui.fragments.profile.slidings.ProfileActivitiesFragment;
import com.sylavel.newsmart.ui.fragments.profile.slidings.ProfileInfoFragment;
import com.sylavel.newsmart.ui.fragments.profile.slidings.ProfileProgressFragment;
import com.sylavel.newsmart.utils.Log;

public class UserProfileAdapter extends FragmentPagerAdapter {
    private static final String TAG = Log.getNormalizedTag(UserProfileAdapter.class);
    /**
     * Its length sets both the page count and the size of the fragment cache.
     */
    private final String[] TITLES;
    private final BaseProfileScrollingFragment[] mFragments;

    public UserProfileAdapter(Context context, FragmentManager fm) {
        super(fm);
        TITLES = context.getResources().getStringArray(R.array.profile_tabs_names);
        // One cache slot per title, all null until a page is built or instantiated.
        mFragments = new BaseProfileScrollingFragment[TITLES.length];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }

    @Override
    public BaseProfileScrollingFragment getItem(int position) {
        BaseProfileScrollingFragment fragment = null;

        // Each case builds its fragment only when the slot is empty, so repeated calls for one
        // position return the same instance until destroyItem or onDestroy clears it.
        switch (position) {
            case 0:
                if (mFragments[0] == null) {
                    mFragments[0] = new ProfileInfoFragment();
                }
                fragment = mFragments[0];
                break;

            case 1:
                if (mFragments[1] == null) {
                    mFragments[1] = new ProfileProgressFragment();
                }
                fragment = mFragments[1];
                break;

            case 2:
                if (mFragments[2] == null) {
                    mFragments[2] = new ProfileActivitiesFragment();
                }
                fragment = mFragments[2];
                break;
        }

        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass returns a fragment already attached to the FragmentManager under this
        // position's tag, and calls getItem only when there is none. Storing its result keeps the
        // cache pointing at the fragment actually shown.
        BaseProfileScrollingFragment fragment = (BaseProfileScrollingFragment) super.instantiateItem(container, position);
        mFragments[position] = fragment;
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The slot stays empty until instantiateItem stores whatever fragment the superclass hands
        // back for this position next.
        mFragments[position] = null;
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    public void onDestroy() {
        for (int i = 0; i < mFragments.length; i++) {
            mFragments[i] = null;
        }
    }
}
