/*
 * Adapter for the profile info list, which shows a company logo row, a company name row and user
 * detail rows. The @DelegateAdapters annotation names the three delegates that draw them, and the
 * model list is passed to the base adapter. Rows are displayed, but none can be tapped.
 */
package com.sylavel.newsmart.ui.adapters.profile.info;

import android.content.Context;

import com.sylavel.newsmart.ui.adapters.profile.info.delegates.CompanyLogoDelegate;
import com.sylavel.newsmart.ui.adapters.profile.info.delegates.CompanyNameDelegate;
import com.sylavel.newsmart.ui.adapters.profile.info.delegates.UserDataDelegate;
import com.sylavel.newsmart.utils.adapters.annotations.DelegateAdapters;
import com.sylavel.newsmart.utils.adapters.impl.BaseDelegatingAdapter;
import com.sylavel.newsmart.utils.adapters.model.DelegateAdapterDataModel;

import java.util.List;

@DelegateAdapters(
        delegateAdapters = {
                CompanyLogoDelegate.class,
                CompanyNameDelegate.class,
                UserDataDelegate.class
        }
)
public class UserInfoAdapter extends BaseDelegatingAdapter {

    // Row type ids. Each data model's getType returns one of them, and the same value tags exactly
    // one delegate through @DelegateAdapterType.
    public static final int TYPE_COMPANY_LOGO = 0;
    public static final int TYPE_COMPANY_NAME = 1;
    public static final int TYPE_USER_INFO = 2;

    public UserInfoAdapter(Context context, List<DelegateAdapterDataModel> modelList) {
        super(context, modelList);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    // Returning false for every position, together with areAllItemsEnabled above, keeps the list
    // from treating any row as clickable or selectable.
    @Override
    public boolean isEnabled(int position) {
        return false;
    }
}
