/*
 * Shows a list of badges as a vertical stack of rows with three image slots each, reusing the row
 * views it already has across calls. setBadges stores the list, and displayBadges grows or trims
 * the child rows to ceil(count / 3), then fills the slots in list order and empties the unused
 * slots of the last row. Each row loads images through the shared ImageLoader singleton and opens
 * BadgeActivity for a tapped slot, finding its badge in the view's tag. A null or empty list
 * returns early and leaves the rows already shown unchanged.
 */
package com.sylavel.newsmart.ui.widgets.badges;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.data.models.progress.BadgeModel;
import com.sylavel.newsmart.ui.activities.badge.BadgeActivity;
import com.sylavel.newsmart.ui.widgets.SquareImageView;
import com.sylavel.newsmart.utils.Log;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class ProfileBadgesDisplayer extends LinearLayout {

    private static final String TAG = Log.getNormalizedTag(ProfileBadgesDisplayer.class);

    /**
     * The caller's list is kept by reference, not copied, and is read again on every displayBadges
     * pass.
     */
    @Nullable
    private List<BadgeModel> mBadges;

    public ProfileBadgesDisplayer(Context context) {
        super(context);
        init();
    }

    public ProfileBadgesDisplayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProfileBadgesDisplayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ProfileBadgesDisplayer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * All four constructors call this, so the rows stack vertically whatever orientation the XML
     * attributes set.
     */
    private void init() {
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setBadges(@Nullable List<BadgeModel> badges) {
        mBadges = badges;
        displayBadges();
    }

    private void displayBadges() {
        if (mBadges == null || mBadges.size() == 0) {
            return;
        }

        final int badgesCount = mBadges.size();
        // Each row holds up to three badges
        final int neededRowsCount = (int) Math.ceil(badgesCount / 3f);
        final int currentRowsCount = getChildCount();
        // Only BadgesRow children are added here, which the cast below relies on. Rows beyond
        // those needed are removed, so no row of an earlier, longer list stays.
        final int rowsToAddCount = neededRowsCount - currentRowsCount;
        // Example: 7 badges need ceil(7 / 3f) = 3 rows; with 5 rows already present rowsToAddCount
        // is -2, so removeViews(3, 2) drops children 3 and 4.
        if (rowsToAddCount > 0) {
            final Context context = getContext();
            for (int i = 0; i < rowsToAddCount; i++) {
                final BadgesRow row = new BadgesRow(context);
                addView(row);
            }
        } else if (rowsToAddCount < 0) {
            removeViews(neededRowsCount, -rowsToAddCount);
        }

        // itemIndex runs through the whole list across rows. Row i starts at index 3i, which is
        // below the count for every needed row, so each row's first slot always gets a badge.
        // Example: with 7 badges row 2 gets index 6 first, then its second and third slots are set
        // to null.
        int itemIndex = 0;
        BadgesRow row;
        for (int i = 0; i < neededRowsCount; i++) {
            row = (BadgesRow) getChildAt(i);

            row.setFirstBadge(mBadges.get(itemIndex++));

            if (itemIndex < badgesCount) {
                row.setSecondBadge(mBadges.get(itemIndex++));
            } else {
                row.setSecondBadge(null);
            }

            if (itemIndex < badgesCount) {
                row.setThirdBadge(mBadges.get(itemIndex++));
            } else {
                row.setThirdBadge(null);
            }
        }
    }

    /**
     * One horizontal row of three badge slots; each filled slot keeps its BadgeModel as the view
     * tag, which onClick reads back.
     */
    static class BadgesRow extends LinearLayout implements View.OnClickListener {

        private static final String TAG = Log.getNormalizedTag(BadgesRow.class);

        /**
         * These fields are not private because the generated injector in this package assigns them
         * directly.
         */
        @InjectView(R.id.profile_progress_badge_1)
        SquareImageView mFirstBadge;
        @InjectView(R.id.profile_progress_badge_2)
        SquareImageView mSecondBadge;
        @InjectView(R.id.profile_progress_badge_3)
        SquareImageView mThirdBadge;

        /**
         * Built once per row: the stub drawable covers an empty URL, loading and failure;
         * resetViewBeforeLoading clears a reused slot's old image while the new one loads; results
         * are cached in memory and on disk.
         */
        private final DisplayImageOptions mImageOptions;

        public BadgesRow(Context context) {
            super(context);
            mImageOptions = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.ic_badge_stub)
                    .showImageOnLoading(R.drawable.ic_badge_stub)
                    .showImageOnFail(R.drawable.ic_badge_stub)
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .resetViewBeforeLoading(true)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
            // Half the standard margin, used below as top and bottom padding between stacked rows.
            final int badgesMargins = context.getResources()
                    .getDimensionPixelOffset(R.dimen.margin_half);
            // Inflation must come before injection, since inject looks the ids up among the
            // inflated children, and injection must come before the listeners are set or the
            // fields are still null.
            LayoutInflater.from(context).inflate(R.layout.widget_profile_badges_row, this);
            ButterKnife.inject(this);

            setOrientation(HORIZONTAL);
            setWeightSum(3);
            setPadding(0, badgesMargins, 0, badgesMargins);

            mFirstBadge.setOnClickListener(this);
            mSecondBadge.setOnClickListener(this);
            mThirdBadge.setOnClickListener(this);
        }

        public void setFirstBadge(BadgeModel badge) {
            setOrCancelBadge(mFirstBadge, badge);
        }

        public void setSecondBadge(BadgeModel badge) {
            setOrCancelBadge(mSecondBadge, badge);
        }

        public void setThirdBadge(BadgeModel badge) {
            setOrCancelBadge(mThirdBadge, badge);
        }

        /**
         * For a badge, the tag is set before the load starts so a click always finds the model.
         * For null, any pending load is cancelled so a late image cannot land on the emptied slot,
         * the tag is cleared so clicks do nothing, and INVISIBLE keeps the slot's space so the
         * remaining badges stay in their columns.
         */
        private void setOrCancelBadge(ImageView badgeView, BadgeModel badge) {
            if (badge != null) {
                badgeView.setTag(badge);
                badgeView.setVisibility(VISIBLE);
                ImageLoader.getInstance().displayImage(badge.getImageUrl(), badgeView, mImageOptions);
            } else {
                ImageLoader.getInstance().cancelDisplayTask(badgeView);
                badgeView.setVisibility(INVISIBLE);
                badgeView.setTag(null);
                badgeView.setImageBitmap(null);
            }
        }

        /**
         * The tag is null for an emptied slot, so such a click opens nothing.
         */
        @Override
        public void onClick(@NonNull View v) {
            BadgeModel badge = null;
            switch (v.getId()) {
                case R.id.profile_progress_badge_1:
                    badge = (BadgeModel) mFirstBadge.getTag();
                    break;
                case R.id.profile_progress_badge_2:
                    badge = (BadgeModel) mSecondBadge.getTag();
                    break;
                case R.id.profile_progress_badge_3:
                    badge = (BadgeModel) mThirdBadge.getTag();
                    break;
                default:
                    Log.e(TAG, "Can't find badge!");
                    break;
            }
            if (badge != null) {
                BadgeActivity.launchForSingle(getContext(), badge);
            }
        }
    }
}
