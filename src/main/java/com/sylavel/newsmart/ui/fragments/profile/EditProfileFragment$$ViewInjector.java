/*
 * Binds the edit-profile views of the fragment for ButterKnife. inject first lets the superclass
 * bind its own views, then looks up each of eight ids in the source and casts each view into the
 * matching fragment field. reset undoes this by nulling those same fields after the superclass
 * reset. The quoted field names serve only as descriptions in the errors the finder raises.
 */
package com.sylavel.newsmart.ui.fragments.profile;

import android.view.View;

import butterknife.ButterKnife;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.ui.fragments.BaseSwipeRefreshFragment$$ViewInjector;

public class EditProfileFragment$$ViewInjector<T extends EditProfileFragment> extends BaseSwipeRefreshFragment$$ViewInjector<T> {
  /**
   * findRequiredView fails when an id is absent from the inflated layout, so every one of these
   * ids must exist in the source. castView then checks the view against the field's declared type,
   * so a mismatched widget also fails here rather than at first use.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.iv_profile_edit_avatar, "field 'mAvatarImageView'");
    target.mAvatarImageView = finder.castView(view, R.id.iv_profile_edit_avatar, "field 'mAvatarImageView'");
    view = finder.findRequiredView(source, R.id.ib_profile_edit_avatar, "field 'mChangeAvatarButton'");
    target.mChangeAvatarButton = finder.castView(view, R.id.ib_profile_edit_avatar, "field 'mChangeAvatarButton'");
    view = finder.findRequiredView(source, R.id.et_profile_edit_name, "field 'mNameTextView'");
    target.mNameTextView = finder.castView(view, R.id.et_profile_edit_name, "field 'mNameTextView'");
    view = finder.findRequiredView(source, R.id.et_profile_edit_folder, "field 'mFolderTextView'");
    target.mFolderTextView = finder.castView(view, R.id.et_profile_edit_folder, "field 'mFolderTextView'");
    view = finder.findRequiredView(source, R.id.tv_profile_edit_symbols, "field 'mSymbolsCounterTextView'");
    target.mSymbolsCounterTextView = finder.castView(view, R.id.tv_profile_edit_symbols, "field 'mSymbolsCounterTextView'");
    view = finder.findRequiredView(source, R.id.et_profile_edit_bio, "field 'mBioEditText'");
    target.mBioEditText = finder.castView(view, R.id.et_profile_edit_bio, "field 'mBioEditText'");
    view = finder.findRequiredView(source, R.id.sp_profile_edit_country, "field 'mCountryEditText'");
    target.mCountryEditText = finder.castView(view, R.id.sp_profile_edit_country, "field 'mCountryEditText'");
    view = finder.findRequiredView(source, R.id.et_profile_edit_email, "field 'mEmailEditText'");
    target.mEmailEditText = finder.castView(view, R.id.et_profile_edit_email, "field 'mEmailEditText'");
  }

  /**
   * Nulls the same eight fields that inject set, so once reset runs no field keeps a view of a
   * discarded layout.
   */
  @Override public void reset(T target) {
    super.reset(target);
    target.mAvatarImageView = null;
    target.mChangeAvatarButton = null;
    target.mNameTextView = null;
    target.mFolderTextView = null;
    target.mSymbolsCounterTextView = null;
    target.mBioEditText = null;
    target.mCountryEditText = null;
    target.mEmailEditText = null;
  }
}
