/*
 * Binds the crop screen's four views onto an ImageCropFragment after its layout is inflated, and
 * clears those references again when the view is torn down; the parent binder runs first in both
 * directions so the base fragment's fields are handled too.
 */
package com.sylavel.newsmart.ui.fragments.util;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.edmodo.cropper.CropImageView;
import com.sylavel.newsmart.R;
import com.sylavel.newsmart.ui.fragments.BaseRefreshFragment$$ViewInjector;
import com.sylavel.newsmart.ui.widgets.RefreshLayout;

public class ImageCropFragment$$ViewInjector<T extends ImageCropFragment> extends BaseRefreshFragment$$ViewInjector<T> {
  /**
   * Each view is fetched with findRequiredView, which fails at once with the quoted field name if
   * the id is absent from the layout, and then castView casts it to the field's declared type.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // The superclass binding runs before the crop-specific fields so the inherited
    // BaseRefreshFragment fields are set up as well.
    super.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.refresh_container, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.refresh_container, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.civ_crop_image, "field 'mCropImageView'");
    target.mCropImageView = finder.castView(view, R.id.civ_crop_image, "field 'mCropImageView'");
    view = finder.findRequiredView(source, R.id.btn_crop_image_done, "field 'mDoneButton'");
    target.mDoneButton = finder.castView(view, R.id.btn_crop_image_done, "field 'mDoneButton'");
    view = finder.findRequiredView(source, R.id.btn_crop_image_cancel, "field 'mCancelButton'");
    target.mCancelButton = finder.castView(view, R.id.btn_crop_image_cancel, "field 'mCancelButton'");
  }

  /**
   * Nulling the fields lets the views be released after the fragment's view hierarchy is gone;
   * touching them after reset would hit null.
   */
  @Override public void reset(T target) {
    super.reset(target);
    target.mRefreshLayout = null;
    target.mCropImageView = null;
    target.mDoneButton = null;
    target.mCancelButton = null;
  }
}
