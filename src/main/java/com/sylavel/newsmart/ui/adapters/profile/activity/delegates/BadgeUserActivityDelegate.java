/*
 * Draws a "badge earned" row. It builds the model from the cursor row through UserActivityFactory,
 * then lets the base class set position styling and the time label. Next it loads the badge icon
 * from its URL with Universal Image Loader. Last it shows a message made of the quoted badge name
 * in black, followed by a separator label in the primary text color.
 */
package com.sylavel.newsmart.ui.adapters.profile.activity.delegates;

import android.content.res.Resources;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.data.models.activities.local.BadgeUserActivityModel;
import com.sylavel.newsmart.data.models.activities.local.UserActivityFactory;
import com.sylavel.newsmart.ui.adapters.profile.activity.UserActivityAdapter;
import com.sylavel.newsmart.utils.SpannableUtils;
import com.sylavel.newsmart.utils.adapters.annotations.DelegateAdapterType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

@DelegateAdapterType(itemType = UserActivityAdapter.TYPE_BADGE_EARNED)
public class BadgeUserActivityDelegate extends BaseUserActivityDelegate {

    public BadgeUserActivityDelegate(@NonNull final Resources resources) {
        super(resources);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.list_item_profile_activity_icon_and_text;
    }

    @Override
    protected ViewHolder createHolder(final View convertView) {
        return new BadgeUserActivityViewHolder(convertView);
    }

    @Override
    protected void bindView(final ViewHolder tag, final Object item) {
        // Both casts assume the holder came from createHolder and that the row's action is 1, so
        // the factory returns a BadgeUserActivityModel; any other pairing throws
        // ClassCastException.
        final BadgeUserActivityViewHolder holder = (BadgeUserActivityViewHolder) tag;
        final BadgeUserActivityModel model =
                (BadgeUserActivityModel) UserActivityFactory.getFromCursor((Cursor) item);

        // apply default stuff
        applyDefaults(holder, model);

        // show badge icon
        holder.setBadgeIcon(model.getIconUrl());

        // create message and show it
        holder.setMessage(getMessage(model.getTitle()));
    }

    private SpannableStringBuilder getMessage(final String badgeName) {
        // The two added quote marks make the name part badgeName.length() + 2 characters long, and
        // the second color span relies on that offset.
        final SpannableStringBuilder message = new SpannableStringBuilder("\"" + badgeName + "\"");
        final Resources resources = getResources();
        // With no Resources the message is only the quoted name, with no colors and no separator.
        if (resources != null) {
            final int titleColor = resources.getColor(android.R.color.black);
            final int textColor = resources.getColor(R.color.default_text_primary);
            SpannableUtils.setTextColorSpan(message, titleColor, 0, message.length());
            message
                    .append(" ")
                    .append(resources.getString(R.string.label_profile_activity_separator_badge));
            // The start offset skips the name and both quotes: a name of 6 characters gives a
            // quoted part of length 8, so the span runs from 8 to the end and covers the space and
            // the separator label.
            SpannableUtils.setTextColorSpan(message, textColor,
                    badgeName.length() + 2,
                    message.length());
        }
        return message;
    }

    static class BadgeUserActivityViewHolder extends BaseIconAndTextUserActivityViewHolder {

        /**
         * One options object is shared by every badge holder. Icons are cached in memory and on
         * disk and scaled EXACTLY, and the stub drawable is shown while loading, on failure, and
         * for an empty URI.
         */
        private static final DisplayImageOptions sOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .showImageOnLoading(R.drawable.ic_activity_stub)
                .showImageOnFail(R.drawable.ic_activity_stub)
                .showImageForEmptyUri(R.drawable.ic_activity_stub)
                .build();

        public BadgeUserActivityViewHolder(@NonNull final View root) {
            super(root);
        }

        public void setBadgeIcon(@NonNull final String badgeUrl) {
            // mIcon is the ImageView the icon-and-text base holder found by id.
            ImageLoader.getInstance().displayImage(badgeUrl, mIcon, sOptions);
        }
    }
}
