/*
 * Holder base for rows that have a leading icon: on top of the shared views it adds the ImageView
 * found by id, which the badge and comment holders then fill.
 */
package com.sylavel.newsmart.ui.adapters.profile.activity.delegates;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.sylavel.newsmart.R;

abstract class BaseIconAndTextUserActivityViewHolder extends BaseUserActivityViewHolder {

    protected ImageView mIcon;

    public BaseIconAndTextUserActivityViewHolder(@NonNull final View root) {
        super(root);
        mIcon = (ImageView) root.findViewById(R.id.profile_activity_lv_iv_icon);
    }
}
