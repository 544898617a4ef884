/*
 * Shows one earned badge full screen with a share button and steps through unseen badges one at a
 * time. The badge arrives as a parcelable extra. In normal mode it is marked shown and persisted,
 * and closing or pressing Back queries the content provider for the oldest badge still unshown and
 * launches another BadgeActivity for it, so badges chain until none remain. launchForSingle sets
 * the just-show flag, which skips both the persisting and the chaining.
 */
package com.sylavel.newsmart.ui.activities.badge;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.data.models.progress.BadgeModel;
import com.sylavel.newsmart.provider.NewsmartContract;
import com.sylavel.newsmart.ui.activities.base.BaseShareActivity;
import com.sylavel.newsmart.utils.FontUtils;
import com.sylavel.newsmart.utils.Log;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class BadgeActivity extends BaseShareActivity implements View.OnClickListener {

    private static final String TAG = Log.getNormalizedTag(BadgeActivity.class);

    private static final String EXTRA_BADGE_DATA = "badge_data_extra";
    private static final String EXTRA_JUST_SHOW = "JUST_SHOW_EXTRA";

    @InjectView(R.id.ib_close)protected ImageButton mCloseButton;
    @InjectView(R.id.iv_badge_image)protected ImageView mBadgeImage;
    @InjectView(R.id.tv_badge_title)protected TextView mTitleText;
    @InjectView(R.id.tv_badge_description)protected TextView mDescriptionText;
    @InjectView(R.id.btn_badge_share)protected Button mShareButton;

    private BadgeModel mBadgeModel;
    private boolean mIsJustShow;

    /**
     * The stub drawable appears while loading, for an empty URL and on failure. Images are cached
     * on disk but not in memory.
     */
    private final DisplayImageOptions mImageOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.ic_badge_stub)
            .showImageOnLoading(R.drawable.ic_badge_stub)
            .showImageOnFail(com.sylavel.newsmart.R.drawable.ic_badge_stub)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .cacheInMemory(false)
            .cacheOnDisk(true)
            .build();

    public static void launch(Context context, BadgeModel badgeModel){
        Intent intent = new Intent(context, BadgeActivity.class);
        intent.putExtra(EXTRA_BADGE_DATA, badgeModel);
        context.startActivity(intent);
    }

    public static void launchForSingle(Context context, BadgeModel badgeModel){
        Intent intent = new Intent(context, BadgeActivity.class);
        intent.putExtra(EXTRA_BADGE_DATA, badgeModel);
        intent.putExtra(EXTRA_JUST_SHOW, true);
        context.startActivity(intent);
    }

    @Override
    protected String tag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_badge);
        mBadgeModel = getIntent().getParcelableExtra(EXTRA_BADGE_DATA);
        // With no badge extra the activity finishes before views are injected or listeners set.
        if (mBadgeModel == null){
            finish();
        }else {
            mIsJustShow = getIntent().getBooleanExtra(EXTRA_JUST_SHOW, false);
            // Persisting the shown flag is what removes this badge from the shown=0 query in
            // onClose. Without it the same badge would be found and launched again.
            mBadgeModel.setShown(true);
            if (!mIsJustShow){
                mBadgeModel.persist(this);
            }
            ButterKnife.inject(this);
            ImageLoader.getInstance().displayImage(mBadgeModel.getImageUrl(),mBadgeImage, mImageOptions);
            FontUtils.setMediumTypeface(mTitleText);
            mTitleText.setText(mBadgeModel.getTitle());
            mDescriptionText.setText(mBadgeModel.getDescription());
            // Two leading spaces are used: the span over index 0 to 1 replaces the first with the
            // share icon, and the second separates the icon from the text.
            SpannableStringBuilder shareTextBuilder = new SpannableStringBuilder("  " + getString(R.string.title_dialog_share));
            ImageSpan imageSpan = new ImageSpan(this, R.drawable.ic_share);
            shareTextBuilder.setSpan(imageSpan, 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            mShareButton.setText(shareTextBuilder);
            mCloseButton.setOnClickListener(this);
            mShareButton.setOnClickListener(this);
        }

    }

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()){
            case R.id.btn_badge_share:
                onShareBadgePressed(mBadgeModel);
                break;
            case R.id.ib_close:
                if (!mIsJustShow){
                    onClose(true);
                }else {
                    // Calls the base onBackPressed directly, bypassing this class's override, so a
                    // just-show view never chains to another badge.
                    super.onBackPressed();
                }
                break;
        }
    }

    private void onClose(boolean finishSelf){
        // Selects unshown badges ordered by ascending _id; the first row is the oldest. For
        // example, if badges 3 and 5 are unshown, badge 3 is launched next.
        Cursor cursor = getContentResolver().query(NewsmartContract.Badges.CONTENT_URI,null, "shown=?",
                new String[]{"0"}, "_id ASC");
        if (cursor != null){
            if (cursor.moveToFirst()){
                BadgeModel badgeModel = new BadgeModel(cursor);
                BadgeActivity.launch(this, badgeModel);
            }
            cursor.close();
        }
        // onBackPressed passes false because its own call to super.onBackPressed finishes the
        // activity.
        if (finishSelf){
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back in normal mode also launches the next unshown badge before this one closes.
        if (!mIsJustShow) {
            onClose(false);
        }
        super.onBackPressed();
    }
}
