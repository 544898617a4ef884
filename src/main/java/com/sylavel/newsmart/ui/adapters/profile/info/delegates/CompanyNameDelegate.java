/*
 * Draws the company name row by reusing the user info row. It inherits the layout and bindView of
 * UserDataDelegate and only swaps in a holder with different fonts and a model whose label is the
 * company string resource.
 */
package com.sylavel.newsmart.ui.adapters.profile.info.delegates;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.view.View;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.ui.adapters.profile.info.UserInfoAdapter;
import com.sylavel.newsmart.utils.FontUtils;
import com.sylavel.newsmart.utils.adapters.DelegateAdapter;
import com.sylavel.newsmart.utils.adapters.annotations.DelegateAdapterType;

@DelegateAdapterType(itemType = UserInfoAdapter.TYPE_COMPANY_NAME)
public class CompanyNameDelegate extends UserDataDelegate {

    public CompanyNameDelegate(@NonNull Resources resources) {
        super(resources);
    }

    @Override
    protected DelegateAdapter.ViewHolder createHolder(View convertView) {
        return new CompanyNameViewHolder(convertView);
    }

    /**
     * applyStyles runs from the UserInfoViewHolder constructor after injection, so it can use the
     * inherited text views; here the main text gets regular weight instead of medium.
     */
    static class CompanyNameViewHolder extends UserInfoViewHolder {

        public CompanyNameViewHolder(View root) {
            super(root);
        }

        @Override
        protected void applyStyles() {
            FontUtils.setRegularTypeface(mUserInfoTextView);
            FontUtils.setLightTypeface(mInfoLabelTextView);
        }
    }

    public static class CompanyNameDataModel extends UserInfoDataModel {

        public CompanyNameDataModel(Context context, String info, boolean isLast) {
            // The label comes from R.string.label_company, so callers pass only the company name
            // and whether the row is last, which hides the divider.
            super(info, context.getString(R.string.label_company), isLast);
        }

        @Override
        public int getType() {
            return UserInfoAdapter.TYPE_COMPANY_NAME;
        }
    }
}
