/*
 * Draws one labelled user detail row made of a main text, a label and a divider. The holder binds
 * its views with ButterKnife and applies fonts once, on creation. bindView copies the text, the
 * label and the last-row flag from a UserInfoDataModel. CompanyNameDelegate extends this class and
 * reuses the layout and bindView with its own holder and model subclasses.
 */
package com.sylavel.newsmart.ui.adapters.profile.info.delegates;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.ui.adapters.profile.info.UserInfoAdapter;
import com.sylavel.newsmart.utils.FontUtils;
import com.sylavel.newsmart.utils.Log;
import com.sylavel.newsmart.utils.adapters.DelegateAdapter;
import com.sylavel.newsmart.utils.adapters.annotations.DelegateAdapterType;
import com.sylavel.newsmart.utils.adapters.model.DelegateAdapterDataModel;

@DelegateAdapterType(itemType = UserInfoAdapter.TYPE_USER_INFO)
public class UserDataDelegate extends DelegateAdapter {

    private static final String TAG = Log.getNormalizedTag(UserDataDelegate.class);

    public UserDataDelegate(@NonNull Resources resources) {
        super(resources);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.list_item_profile_user_info;
    }

    @Override
    protected ViewHolder createHolder(View convertView) {
        return new UserInfoViewHolder(convertView);
    }

    @Override
    protected void bindView(ViewHolder viewHolder, Object dataModel) {
        final UserInfoViewHolder holder = (UserInfoViewHolder) viewHolder;
        // CompanyNameDataModel is a subclass, so this cast also accepts company name rows.
        final UserInfoDataModel model = (UserInfoDataModel) dataModel;

        holder.setInfoText(model.getInfo());
        holder.setLabelText(model.getLabel());
        // Each bind sets the divider's visibility explicitly, so a recycled holder does not keep
        // the state of its previous row.
        holder.setIsLast(model.isLast());
    }

    static class UserInfoViewHolder extends ViewHolder {

        @InjectView(R.id.profile_item_main)
        protected TextView mUserInfoTextView;

        @InjectView(R.id.profile_item_label)
        protected TextView mInfoLabelTextView;

        @InjectView(R.id.divider)
        protected View mDivider;

        public UserInfoViewHolder(View root) {
            // The fields are null until this call. applyStyles must come after it, and it runs
            // before any subclass constructor body.
            ButterKnife.inject(this, root);

            applyStyles();
        }

        /**
         * Subclasses override this to pick fonts. An override may use only the injected fields,
         * because its own fields are not yet assigned when it runs.
         */
        protected void applyStyles() {
            FontUtils.setMediumTypeface(mUserInfoTextView);
            FontUtils.setLightTypeface(mInfoLabelTextView);
        }

        public void setInfoText(String infoText) {
            mUserInfoTextView.setText(infoText);
        }

        public void setLabelText(String text) {
            mInfoLabelTextView.setText(text);
        }

        public void setIsLast(boolean isLast) {
            // INVISIBLE rather than GONE keeps the divider's space in the layout.
            mDivider.setVisibility(isLast ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public static class UserInfoDataModel implements DelegateAdapterDataModel {

        private final String mUserInfo;

        private final String mLabel;

        /**
         * Mutable through setIsLast, so which row counts as last can change after the model is
         * built; the change shows on the next bind.
         */
        private boolean mIsLast;

        public UserInfoDataModel(String data, String label, boolean isLast) {
            mUserInfo = data;
            mLabel = label;
            mIsLast = isLast;
        }

        public String getInfo() {
            return mUserInfo;
        }

        public String getLabel() {
            return mLabel;
        }

        public void setIsLast(boolean isLast) {
            mIsLast = isLast;
        }

        public boolean isLast() {
            return mIsLast;
        }

        @Override
        public int getType() {
            return UserInfoAdapter.TYPE_USER_INFO;
        }
    }


}
