/*
 * Draws a commented-article row. Its holder sets the fixed comment icon once, when it is created.
 * bindView builds the model from the cursor row, applies the shared defaults, and shows a message
 * built from the comment and the article title. The comment is black, the separator is in the
 * primary text color, and the title is red.
 */
package com.sylavel.newsmart.ui.adapters.profile.activity.delegates;

import android.content.res.Resources;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.data.models.activities.local.CommentUserActivityModel;
import com.sylavel.newsmart.data.models.activities.local.UserActivityFactory;
import com.sylavel.newsmart.ui.adapters.profile.activity.UserActivityAdapter;
import com.sylavel.newsmart.utils.SpannableUtils;
import com.sylavel.newsmart.utils.adapters.annotations.DelegateAdapterType;

@DelegateAdapterType(itemType = UserActivityAdapter.TYPE_COMMENTED_ARTICLE)
public class CommentUserActivityDelegate extends BaseUserActivityDelegate {

    public CommentUserActivityDelegate(@NonNull final Resources resources) {
        super(resources);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.list_item_profile_activity_icon_and_text;
    }

    @Override
    protected ViewHolder createHolder(final View convertView) {
        return new CommentUserActivityViewHolder(convertView);
    }

    @Override
    protected void bindView(final ViewHolder tag, final Object item) {
        // The casts assume the holder came from createHolder and that the row's action is 0, so
        // the factory returns a CommentUserActivityModel.
        final CommentUserActivityViewHolder holder = (CommentUserActivityViewHolder) tag;
        final CommentUserActivityModel model =
                (CommentUserActivityModel) UserActivityFactory.getFromCursor((Cursor) item);

        // setup all default stuff
        applyDefaults(holder, model);

        // create message and show it
        holder.setMessage(getMessage(model.getComment(), model.getTitle()));
    }

    private SpannableStringBuilder getMessage(final String comment, final String articleTitle) {
        // With no Resources the message is just the comment text, with no colors and no title.
        final SpannableStringBuilder message = new SpannableStringBuilder(comment);
        final Resources resources = getResources();
        if (resources != null) {
            final int commentColor = resources.getColor(android.R.color.black);
            final int textColor = resources.getColor(R.color.default_text_primary);
            final int titleColor = resources.getColor(R.color.default_red);
            SpannableUtils.setTextColorSpan(message, commentColor, 0, message.length());

            // The separator's color span leaves its first and last character out: a 7-character
            // label is colored on indices 1 to 6.
            final SpannableStringBuilder separator =
                    new SpannableStringBuilder(resources.getString(R.string.label_profile_activity_separator_comment));
            // create color spans
            SpannableUtils.setTextColorSpan(separator, textColor, 1, separator.length() - 1);
            final SpannableStringBuilder title = new SpannableStringBuilder(articleTitle);
            SpannableUtils.setTextColorSpan(title, titleColor, 0, title.length());

            // Final shape is comment, space, separator, space, title, with each part keeping its
            // own span.
            message.append(" ").append(separator).append(" ").append(title);
        }
        return message;
    }

    /**
     * The icon is set only in the constructor, because bindView never changes it for this row
     * type.
     */
    static class CommentUserActivityViewHolder extends BaseIconAndTextUserActivityViewHolder {

        public CommentUserActivityViewHolder(@NonNull final View root) {
            super(root);
            // set icon as it's always the same
            mIcon.setImageResource(R.drawable.ic_activity_comment);
        }
    }
}
