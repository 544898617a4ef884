/*
 * Draws the company logo row of the profile info list. The delegate wraps each inflated row in a
 * CompanyLogoViewHolder. bindView passes the display options and URL from a CompanyLogoDataModel
 * to that holder, which asks the Universal Image Loader singleton to fill the image view.
 */
package com.sylavel.newsmart.ui.adapters.profile.info.delegates;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.ui.adapters.profile.info.UserInfoAdapter;
import com.sylavel.newsmart.utils.adapters.DelegateAdapter;
import com.sylavel.newsmart.utils.adapters.annotations.DelegateAdapterType;
import com.sylavel.newsmart.utils.adapters.model.DelegateAdapterDataModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

@DelegateAdapterType(itemType = UserInfoAdapter.TYPE_COMPANY_LOGO)
public class CompanyLogoDelegate extends DelegateAdapter {

    public CompanyLogoDelegate(@NonNull Resources resources) {
        super(resources);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.list_item_profile_company_logo;
    }

    @Override
    protected ViewHolder createHolder(View convertView) {
        return new CompanyLogoViewHolder(convertView);
    }

    @Override
    protected void bindView(ViewHolder viewHolder, Object dataModel) {
        // The cast holds only while the adapter routes TYPE_COMPANY_LOGO models here; a model of
        // any other class throws ClassCastException.
        CompanyLogoDataModel model = (CompanyLogoDataModel) dataModel;

        ((CompanyLogoViewHolder) viewHolder).setLogo(
                model.getOptions(),
                model.getLogoUrl()
        );
    }

    static class CompanyLogoViewHolder extends ViewHolder {
        private final ImageView mLogoView;

        public CompanyLogoViewHolder(View root) {
            // The root view itself is cast, so the top view of list_item_profile_company_logo must
            // be an ImageView.
            mLogoView = (ImageView) root;
        }

        public void setLogo(DisplayImageOptions options, String url) {
            // Loading is asynchronous and requires ImageLoader to be initialised first; the
            // options control placeholders and caching for this call.
            ImageLoader.getInstance().displayImage(url, mLogoView, options);
        }
    }

    /**
     * Immutable model for the logo row; getType returns TYPE_COMPANY_LOGO, which matches the tag
     * on CompanyLogoDelegate.
     */
    public static class CompanyLogoDataModel implements DelegateAdapterDataModel {
        private final DisplayImageOptions mOptions;
        private final String mLogoUrl;

        public CompanyLogoDataModel(DisplayImageOptions options, String logoUrl) {
            mOptions = options;
            mLogoUrl = logoUrl;
        }

        public DisplayImageOptions getOptions() {
            return mOptions;
        }

        public String getLogoUrl() {
            return mLogoUrl;
        }

        @Override
        public int getType() {
            return UserInfoAdapter.TYPE_COMPANY_LOGO;
        }
    }
}
