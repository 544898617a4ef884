/*
 * Binds finished-article rows, those with action 2, using the points layout and holder from the
 * article base. It builds the model from the cursor, fills the defaults and point counts, then
 * shows the points-and-title message.
 */
package com.sylavel.newsmart.ui.adapters.profile.activity.delegates;

import android.content.res.Resources;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.sylavel.newsmart.data.models.activities.local.ArticleUserActivityModel;
import com.sylavel.newsmart.data.models.activities.local.UserActivityFactory;
import com.sylavel.newsmart.ui.adapters.profile.activity.UserActivityAdapter;
import com.sylavel.newsmart.utils.adapters.annotations.DelegateAdapterType;

@DelegateAdapterType(itemType = UserActivityAdapter.TYPE_FINISHED_ARTICLE)
public class FinishedArticleUserActivityDelegate extends BaseArticleUserActivityDelegate {

    public FinishedArticleUserActivityDelegate(@NonNull final Resources resources) {
        super(resources);
    }

    @Override
    protected void bindView(final ViewHolder tag, final Object item) {
        // The cast assumes the holder came from the base createHolder; a row with another action
        // would not give an ArticleUserActivityModel.
        final BaseArticleUserActivityViewHolder holder = (BaseArticleUserActivityViewHolder) tag;
        // The model's total points feed both the earned-points view, through applyDefaults, and
        // the message below.
        final ArticleUserActivityModel model =
                (ArticleUserActivityModel) UserActivityFactory.getFromCursor((Cursor) item);

        // setup all default stuff
        applyDefaults(holder, model);

        // create message and show it
        holder.setMessage(getMessage(model.getPoints(), model.getTitle()));
    }
}
