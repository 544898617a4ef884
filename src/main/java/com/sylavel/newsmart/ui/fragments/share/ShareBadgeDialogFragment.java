/*
 * Supplies badge data to the share chooser dialog, handling arguments and saved state the same way
 * as the article variant. For Facebook it sends an Open Graph action instead of a plain link: the
 * badge's title, image and description fill an Open Graph object, which is attached to an earn
 * action and wrapped as content whose preview uses that object. Twitter, LinkedIn and email
 * receive a fixed site URL rather than one specific to the badge.
 */
package com.sylavel.newsmart.ui.fragments.share;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.ShareOpenGraphObject;
import com.sylavel.newsmart.R;
import com.sylavel.newsmart.data.models.progress.BadgeModel;
import com.sylavel.newsmart.provider.NewsmartContract;
import com.sylavel.newsmart.utils.MixpanelUtils;

public class ShareBadgeDialogFragment extends ShareChooserDialogFragment<BadgeModel> {

    private BadgeModel badge;

    public static ShareChooserDialogFragment newInstance(Parcelable parcelable) {
        ShareBadgeDialogFragment fr = new ShareBadgeDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA, parcelable);
        fr.setArguments(bundle);
        return fr;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read only on first creation; after recreation the badge comes from the
        // state written in onSaveInstanceState.
        if (savedInstanceState == null) {
            badge = getArguments().getParcelable(EXTRA);
        } else {
            badge = savedInstanceState.getParcelable(EXTRA);
        }
    }

    @Override
    protected void trackShare(String destination) {
        // Tracking records only the badge id, not the whole model.
        MixpanelUtils.trackUserSharesBadge(getActivity(), badge.getId(), destination);
    }

    @Override
    protected Cursor getItemCursor() {
        Uri shareBadgeUri = NewsmartContract.Shares.buildShareBadgeUri(badge.getId());
        return getActivity().getContentResolver().query(shareBadgeUri, null, null, null, null);
    }

    @Override
    protected void shareInFacebook() {
        mListener.onShareViaFacebook(createFacebookOpenGraphObjects());
    }

    /**
     * Builds three layers: an Open Graph object for the badge, an earn action that holds it under
     * the key "badge", and the content handed to the listener.
     */
    protected ShareOpenGraphContent createFacebookOpenGraphObjects() {
        ShareOpenGraphObject badgeBuilder = new ShareOpenGraphObject.Builder()
                .putString("og:type", "newsmart_prod:badge")
                .putString("og:title", getSharedTitle())
                .putString("og:image", getSharedImage())
                .putString("og:url", getSharedUrl())
                .putString("og:description", getSharedDescription())
                .build();

        ShareOpenGraphAction action = new ShareOpenGraphAction.Builder()
                .setActionType("newsmart_prod:earn")
                .putObject("badge", badgeBuilder)
                .build();

        // The preview property name has to equal the key used in putObject, here "badge", so that
        // the preview refers to a property the action actually holds.
        return new ShareOpenGraphContent.Builder()
                .setPreviewPropertyName("badge")
                .setAction(action)
                .build();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA, badge);
    }

    @Override
    protected int getSharedTextTwitterResId() {
        return R.string.label_share_badge_twitter_text;
    }

    @Override
    protected int getSharedTextLinkedInResId() {
        return R.string.label_share_badge_linkedin_text;
    }

    @Override
    protected String getSharedTitle() {
        return badge.getTitle();
    }

    @Override
    protected String getSharedImage() {
        return badge.getImageUrl();
    }

    @Override
    protected String getSharedUrl() {
        // Every badge uses this same URL, so the shared links and og:url all point to one page.
        return "https://www.app-home.example";
    }

    @Override
    protected String getSharedDescription() {
        return badge.getDescription();
    }

    @Override
    protected String getPreferenceString() {
        return "badge";
    }
}
