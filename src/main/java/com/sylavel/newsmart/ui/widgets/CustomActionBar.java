/*
 * Builds an app-specific action bar: a title, an up button, an icon, an optional navigation
 * spinner and a row of action views. The constructor inflates the bar's layout into itself and
 * binds the views, after which the public setters only toggle visibility, set content or swap
 * listeners on those views; presses of the up button are forwarded to whatever OnActionsCallbacks
 * is registered at the time.
 */
package com.sylavel.newsmart.ui.widgets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.utils.FontUtils;

public class CustomActionBar extends RelativeLayout {

    private LayoutInflater mInflater;
    /**
     * May be null; up button clicks are ignored until one is set.
     */
    private OnActionsCallbacks mActionsListener;

    @InjectView(R.id.ab_title)
    protected TextView mTitle;
    @InjectView(R.id.ab_btn_up)
    protected View mUpButton;
    @InjectView(R.id.ab_iv_icon)
    protected ImageView mIcon;
    @InjectView(R.id.ab_navigation_list)
    protected Spinner mNavigationSpinner;
    @InjectView(R.id.ab_action_buttons_container)
    protected LinearLayout mButtonsContainer;

    public CustomActionBar(Context context) {
        super(context);

        // The views must be inflated and bound here because every other method dereferences the
        // bound fields.
        init(context);
    }

    private void init(Context context) {
        mInflater = LayoutInflater.from(context);
        // The layout is attached straight to this RelativeLayout, so ButterKnife.inject(this) can
        // find its views from the bar itself.
        mInflater.inflate(R.layout.widget_action_bar, this, true);

        ButterKnife.inject(this);
        FontUtils.setMediumTypeface(mTitle);

        mUpButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(@NonNull View v) {
                if (mActionsListener != null) {
                    mActionsListener.onActionBarMainButtonClicked();
                }
            }
        });
    }

    public void setOnActionsCallbacks(OnActionsCallbacks callbacks) {
        mActionsListener = callbacks;
    }

    public void setTitle(CharSequence title) {
        // Setting a title also reveals the up button, so title and up button always appear
        // together.
        mUpButton.setVisibility(VISIBLE);
        mTitle.setVisibility(VISIBLE);
        mTitle.setText(title);
    }

    public CharSequence getTitle() {
        return mTitle.getText();
    }

    public void setupNavDrawer() {
        mIcon.setImageResource(R.drawable.ic_nav_drawer);
    }

    /**
     * GONE rather than INVISIBLE so the hidden title frees its space in the layout.
     */
    public void setDisplayShowTitleEnabled(boolean showTitle) {
        if (showTitle) {
            mTitle.setVisibility(VISIBLE);
        } else {
            mTitle.setVisibility(GONE);
        }
    }

    public void setNavigationModeList(boolean navigationAsList) {
        if (navigationAsList) {
            mNavigationSpinner.setVisibility(VISIBLE);
        } else {
            mNavigationSpinner.setVisibility(GONE);
        }
    }

    public void setNavigationListItems(SpinnerAdapter navigationAdapter, AdapterView.OnItemSelectedListener onNavItemSelectedListener) {
        mNavigationSpinner.setAdapter(navigationAdapter);
        mNavigationSpinner.setOnItemSelectedListener(onNavItemSelectedListener);
    }

    /**
     * Action views are appended in call order; removeActionViews clears them all, so a fresh set
     * needs a remove first.
     */
    public void addActionView(View buttonView) {
        mButtonsContainer.addView(buttonView);
    }

    public void removeActionViews() {
        mButtonsContainer.removeAllViews();
    }

    /**
     * Implemented by the host to react to the up button; it has one method, called on each click.
     */
    public static interface OnActionsCallbacks {

        public abstract void onActionBarMainButtonClicked();

    }
}
