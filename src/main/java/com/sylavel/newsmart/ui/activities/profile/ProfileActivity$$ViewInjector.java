/*
 * Binds ten view fields of a ProfileActivity to views looked up by resource ID in a source, and
 * clears them again. inject finds each required view through the Finder, casts it to the field's
 * type and stores it on the target; reset nulls the same fields so the target stops holding those
 * views.
 */
package com.sylavel.newsmart.ui.activities.profile;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.sylavel.newsmart.R;
import com.sylavel.newsmart.ui.widgets.CleverSwipeRefreshLayout;

/**
 * The type parameter lets one injector serve ProfileActivity and its subclasses, since it only
 * touches fields declared in ProfileActivity.
 */
public class ProfileActivity$$ViewInjector<T extends ProfileActivity> implements ButterKnife.Injector<T> {
  /**
   * Each pair of lines reuses the single view local: look up the ID, failing with the quoted field
   * name if the view is absent, then cast to the field's type, failing the same way on a type
   * mismatch. No lookup depends on another.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.container, "field 'mRootContainer'");
    target.mRootContainer = finder.castView(view, R.id.container, "field 'mRootContainer'");
    view = finder.findRequiredView(source, R.id.refresh_container, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.refresh_container, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.profile_activity_avatar_block, "field 'mUserContainer'");
    target.mUserContainer = finder.castView(view, R.id.profile_activity_avatar_block, "field 'mUserContainer'");
    view = finder.findRequiredView(source, R.id.label_trial_left, "field 'mTrialLabel'");
    target.mTrialLabel = finder.castView(view, R.id.label_trial_left, "field 'mTrialLabel'");
    view = finder.findRequiredView(source, R.id.iv_profile_avatar, "field 'mAvatarImageView'");
    target.mAvatarImageView = finder.castView(view, R.id.iv_profile_avatar, "field 'mAvatarImageView'");
    view = finder.findRequiredView(source, R.id.tv_profile_name, "field 'mNameTextView'");
    target.mNameTextView = finder.castView(view, R.id.tv_profile_name, "field 'mNameTextView'");
    view = finder.findRequiredView(source, R.id.tv_profile_points, "field 'mPointsTextView'");
    target.mPointsTextView = finder.castView(view, R.id.tv_profile_points, "field 'mPointsTextView'");
    view = finder.findRequiredView(source, R.id.tabs_profile, "field 'mTabs'");
    target.mTabs = finder.castView(view, R.id.tabs_profile, "field 'mTabs'");
    view = finder.findRequiredView(source, R.id.tabs_profile_floating, "field 'mTabsFloating'");
    target.mTabsFloating = finder.castView(view, R.id.tabs_profile_floating, "field 'mTabsFloating'");
    view = finder.findRequiredView(source, R.id.vp_profile, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.vp_profile, "field 'mViewPager'");
  }

  /**
   * Clears exactly the fields inject sets, so a field added to inject needs a matching null here.
   */
  @Override public void reset(T target) {
    target.mRootContainer = null;
    target.mSwipeRefreshLayout = null;
    target.mUserContainer = null;
    target.mTrialLabel = null;
    target.mAvatarImageView = null;
    target.mNameTextView = null;
    target.mPointsTextView = null;
    target.mTabs = null;
    target.mTabsFloating = null;
    target.mViewPager = null;
  }
}
