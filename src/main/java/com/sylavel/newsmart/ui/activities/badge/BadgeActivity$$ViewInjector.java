package com.sylavel.newsmart.ui.activities.badge;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sylavel.newsmart.R;

/**
 * Binds the five views of BadgeActivity: the close button, the badge image, the title, the
 * description and the share button. For each one, inject resolves the id from the source with
 * findRequiredView, which fails with the quoted field description when the view is missing, then
 * casts the view to the field's declared type through castView. reset assigns null to all five
 * fields so the target no longer refers to the views.
 */
public class BadgeActivity$$ViewInjector<T extends BadgeActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.ib_close, "field 'mCloseButton'");
        target.mCloseButton = finder.castView(view, R.id.ib_close, "field 'mCloseButton'");
        view = finder.findRequiredView(source, R.id.iv_badge_image, "field 'mBadgeImage'");
        target.mBadgeImage = finder.castView(view, R.id.iv_badge_image, "field 'mBadgeImage'");
        view = finder.findRequiredView(source, R.id.tv_badge_title, "field 'mTitleText'");
        target.mTitleText = finder.castView(view, R.id.tv_badge_title, "field 'mTitleText'");
        view = finder.findRequiredView(source, R.id.tv_badge_description, "field 'mDescriptionText'");
        target.mDescriptionText = finder.castView(view, R.id.tv_badge_description, "field 'mDescriptionText'");
        view = finder.findRequiredView(source, R.id.btn_badge_share, "field 'mShareButton'");
        target.mShareButton = finder.castView(view, R.id.btn_badge_share, "field 'mShareButton'");
    }

    @Override
    public void reset(T target) {
        // The fields are cleared in the same order they were bound.
        target.mCloseButton = null;
        target.mBadgeImage = null;
        target.mTitleText = null;
        target.mDescriptionText = null;
        target.mShareButton = null;
    }
}
