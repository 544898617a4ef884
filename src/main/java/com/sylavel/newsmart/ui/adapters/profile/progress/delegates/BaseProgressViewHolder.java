/*
 * Base holder for progress rows: it binds the title text view and gives it the medium font as soon
 * as the holder is created.
 */
package com.sylavel.newsmart.ui.adapters.profile.progress.delegates;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.utils.FontUtils;
import com.sylavel.newsmart.utils.adapters.DelegateAdapter;

class BaseProgressViewHolder extends DelegateAdapter.ViewHolder {

    @InjectView(R.id.profile_progress_title)
    TextView mProfileProgressTitle;

    public BaseProgressViewHolder(@NonNull View root) {
        // Injection must come before the font call, since mProfileProgressTitle is null until
        // then.
        ButterKnife.inject(this, root);

        FontUtils.setMediumTypeface(mProfileProgressTitle);
    }
}
