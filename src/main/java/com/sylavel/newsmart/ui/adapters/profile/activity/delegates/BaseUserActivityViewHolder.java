/*
 * Holder base that finds the views every activity row shares. setPosition styles a row by its
 * place in a group: -1 is middle, 0 top, 1 bottom and 2 single. Top and single rows show the
 * category header, and the edges of a group get margin_quarter padding. Anything else throws.
 */
package com.sylavel.newsmart.ui.adapters.profile.activity.delegates;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.TextView;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.utils.adapters.DelegateAdapter;

abstract class BaseUserActivityViewHolder extends DelegateAdapter.ViewHolder {

    protected View mRoot;
    protected TextView mCategoryTextView;
    protected TextView mTimeTextView;
    protected TextView mMessageTextView;
    protected View mBackgroundContainer;
    private final int mPadding;

    public BaseUserActivityViewHolder(@NonNull final View root) {
        // mRoot is the child with id container, not the view passed in, so the padding from
        // setPosition is applied to that child.
        mRoot = root.findViewById(R.id.container);
        mCategoryTextView = (TextView) root.findViewById(R.id.profile_activity_lv_tv_category);
        mTimeTextView = (TextView) root.findViewById(R.id.profile_activity_lv_tv_time);
        mBackgroundContainer = root.findViewById(R.id.profile_activity_background_container);
        mMessageTextView = (TextView) root.findViewById(R.id.profile_activity_lv_tv_message);
        // The padding size is read once per holder and reused on every bind.
        mPadding = root.getContext().getResources().getDimensionPixelSize(R.dimen.margin_quarter);
    }

    protected void setTime(@NonNull final String time) {
        mTimeTextView.setText(time);
    }

    /**
     * A null category hides the header; any other string shows it.
     */
    private void setCategory(@Nullable final String category) {
        if (category == null) {
            mCategoryTextView.setVisibility(View.GONE);
        } else {
            mCategoryTextView.setVisibility(View.VISIBLE);
            mCategoryTextView.setText(category);
        }
    }

    protected void setMessage(@NonNull final CharSequence message) {
        mMessageTextView.setText(message);
    }

    /**
     * A negative id hides the header; otherwise the text is set from the string resource.
     */
    private void setCategory(@StringRes final int categoryResId) {
        if (categoryResId < 0) {
            mCategoryTextView.setVisibility(View.GONE);
        } else {
            mCategoryTextView.setVisibility(View.VISIBLE);
            mCategoryTextView.setText(categoryResId);
        }
    }

    private void setBackground(@DrawableRes final int backgroundResId) {
        mBackgroundContainer.setBackgroundResource(backgroundResId);
    }

    /**
     * The category argument is the model's type, passed as a string resource id by applyDefaults.
     */
    protected void setPosition(final int position, @StringRes final int category) {
        switch (position) {
            // setCategory(null) can only bind to the String overload, which hides the header,
            // while top and single rows pass the int resource id to the other overload.
            case -1:
                // middle
                setCategory(null);
                setBackground(R.drawable.background_list_item_profile_activity_middle);
                // no paddings
                mRoot.setPadding(0, 0, 0, 0);
                break;
            case 0:
                // top
                setCategory(category);
                setBackground(R.drawable.background_list_item_profile_activity_top);
                // top padding
                mRoot.setPadding(0, mPadding, 0, 0);
                break;
            case 1:
                // bottom
                setCategory(null);
                setBackground(R.drawable.background_list_item_profile_activity_bottom);
                // bottom padding
                mRoot.setPadding(0, 0, 0, mPadding);
                break;
            case 2:
                // single
                setCategory(category);
                setBackground(R.drawable.background_list_item_profile_activity_single);
                // top|bottom padding
                mRoot.setPadding(0, mPadding, 0, mPadding);
                break;
            default:
                // Any position outside -1 to 2 stops the row from binding by throwing.
                throw new IllegalArgumentException("Unexpected activity position: " + position);
        }
    }
}
