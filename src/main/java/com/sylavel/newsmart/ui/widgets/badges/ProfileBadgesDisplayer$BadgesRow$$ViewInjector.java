/*
 * Binds the three badge image views of a BadgesRow from its inflated layout and clears them again.
 * inject finds each view by id in source, casts it to SquareImageView and writes it straight into
 * the row's field; reset nulls the same three fields. BadgesRow calls ButterKnife.inject only
 * after inflating its row layout, so all three ids must exist there by then.
 */
package com.sylavel.newsmart.ui.widgets.badges;

import android.view.View;

import butterknife.ButterKnife;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.ui.widgets.SquareImageView;

// Injector for ProfileBadgesDisplayer$BadgesRow
public class ProfileBadgesDisplayer$BadgesRow$$ViewInjector<T extends ProfileBadgesDisplayer.BadgesRow> implements ButterKnife.Injector<T> {

    /**
     * findRequiredView is used for every field, so a layout lacking one of the ids fails during
     * injection instead of leaving a field null.
     */
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // R.id.profile_progress_badge_1: field 'mFirstBadge'
        View view1 = (View) finder.findRequiredView(source, R.id.profile_progress_badge_1, "field 'mFirstBadge'");
        target.mFirstBadge = (SquareImageView) finder.castView(view1, R.id.profile_progress_badge_1, "field 'mFirstBadge'");
        // R.id.profile_progress_badge_2: field 'mSecondBadge'
        View view2 = (View) finder.findRequiredView(source, R.id.profile_progress_badge_2, "field 'mSecondBadge'");
        target.mSecondBadge = (SquareImageView) finder.castView(view2, R.id.profile_progress_badge_2, "field 'mSecondBadge'");
        // R.id.profile_progress_badge_3: field 'mThirdBadge'
        View view3 = (View) finder.findRequiredView(source, R.id.profile_progress_badge_3, "field 'mThirdBadge'");
        target.mThirdBadge = (SquareImageView) finder.castView(view3, R.id.profile_progress_badge_3, "field 'mThirdBadge'");
    }

    @Override
    public void reset(T target) {
        // Dropping the references lets the row stop holding its image views once it is released.
        target.mFirstBadge = null;
        target.mSecondBadge = null;
        target.mThirdBadge = null;
    }
}
