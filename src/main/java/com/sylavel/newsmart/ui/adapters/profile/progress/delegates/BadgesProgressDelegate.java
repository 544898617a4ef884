/*
 * Draws the badges row of the profile progress list. bindView reads the badge list from a
 * BadgesProgressModel, which takes it from its UserProgressModel once one is set. The list,
 * possibly null, then goes to the ProfileBadgesDisplayer held by BadgesViewHolder.
 */
package com.sylavel.newsmart.ui.adapters.profile.progress.delegates;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.data.models.progress.BadgeModel;
import com.sylavel.newsmart.data.models.progress.UserProgressModel;
import com.sylavel.newsmart.ui.adapters.profile.progress.UserProgressAdapter;
import com.sylavel.newsmart.ui.widgets.badges.ProfileBadgesDisplayer;
import com.sylavel.newsmart.utils.adapters.DelegateAdapter;
import com.sylavel.newsmart.utils.adapters.annotations.DelegateAdapterType;

import java.util.List;

@DelegateAdapterType(itemType = UserProgressAdapter.TYPE_BADGES)
public class BadgesProgressDelegate extends DelegateAdapter {

    public BadgesProgressDelegate(@NonNull Resources resources) {
        super(resources);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.list_item_profile_progress_badges;
    }

    @Override
    protected ViewHolder createHolder(View convertView) {
        return new BadgesViewHolder(convertView);
    }

    @Override
    protected void bindView(ViewHolder viewHolder, Object dataModel) {
        BadgesViewHolder holder = (BadgesViewHolder) viewHolder;
        BadgesProgressModel model = (BadgesProgressModel) dataModel;

        // A null list reaches the displayer whenever no progress model has been set yet; the
        // @Nullable parameter of setBadges allows that.
        holder.setBadges(model.getBadges());
    }

    static class BadgesViewHolder extends BaseProgressViewHolder {

        @InjectView(R.id.profile_progress_badges)
        ProfileBadgesDisplayer mBadgesView;

        public BadgesViewHolder(@NonNull View root) {
            // super(root) already injects the title and sets its font. This second inject uses the
            // subclass injector, which binds the title again and then mBadgesView.
            super(root);
            ButterKnife.inject(this, root);
        }

        public void setBadges(@Nullable List<BadgeModel> badges) {
            mBadgesView.setBadges(badges);
        }
    }

    public static class BadgesProgressModel extends ProgressDelegateModel {

        public BadgesProgressModel() {
            super();
        }

        @Nullable
        public List<BadgeModel> getBadges() {
            final UserProgressModel progressModel = getProgressModel();
            // The progress model is null until setProgressModel is called. The local copy means
            // one synchronized read serves both the check and the call.
            return progressModel != null ? progressModel.getBadges() : null;
        }

        @Override
        public int getType() {
            return UserProgressAdapter.TYPE_BADGES;
        }
    }
}
