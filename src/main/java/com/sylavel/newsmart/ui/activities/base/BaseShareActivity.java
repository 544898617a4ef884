package com.sylavel.newsmart.ui.activities.base;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.widget.ShareDialog;
import com.sylavel.newsmart.R;
import com.sylavel.newsmart.data.models.articles.ArticleModel;
import com.sylavel.newsmart.data.models.progress.BadgeModel;
import com.sylavel.newsmart.data.models.share.ShareModel;
import com.sylavel.newsmart.processor.operations.OperationId;
import com.sylavel.newsmart.processor.operations.impl.share.CreateShareOperation;
import com.sylavel.newsmart.provider.NewsmartContract;
import com.sylavel.newsmart.ui.fragments.share.ShareArticleDialogFragment;
import com.sylavel.newsmart.ui.fragments.share.ShareBadgeDialogFragment;
import com.sylavel.newsmart.ui.fragments.share.ShareChooserDialogFragment;
import com.sylavel.newsmart.utils.Log;
import com.sylavel.newsmart.utils.StorageUtils;
import com.sylavel.newsmart.utils.errors.JustThrowable;

import java.util.Collections;

/**
 * Abstract Activity for sharing data into social media
 * <p>
 * ContentView and interactions must be defined by its subclasses
 * <p>
 * This class shall be called whenever share interaction is
 * requested by user
 */
@SuppressLint("Registered")
public abstract class BaseShareActivity extends BaseActivity
        implements ShareChooserDialogFragment.OnShareRequestedListener {

    private static final String TAG = Log.getNormalizedTag(BaseShareActivity.class);

    // Constants for supported share types
    private static final String SHARE_TYPE_ARTICLE = "Article";
    private static final String SHARE_TYPE_BADGE = "Badge";

    // Constants for supported share targets
    private static final String SHARE_TARGET_TWITTER = "twitter";
    private static final String SHARE_TARGET_FACEBOOK = "facebook";
    private static final String SHARE_TARGET_LINKED_IN = "linkedin";
    private static final String SHARE_TARGET_EMAIL = "email";

    // Convenience flags to handle the type of Facebook-sharing
    private static final int FACEBOOK_PENDING_SHARE_NONE = -1;
    private static final int FACEBOOK_PENDING_SHARE_LINK = 0;
    private static final int FACEBOOK_PENDING_SHARE_GRAPH = 1;

    // Tags for saving and restoring specific State-Attributes
    private static final String OUT_STATE_PENDING_FACEBOOK_SHARE = "PENDING_FACEBOOK_SHARE_OUT_STATE";
    private static final String OUT_STATE_PENDING_FACEBOOK_DATA = "PENDING_FACEBOOK_DATA_OUT_STATE";
    private static final String OUT_STATE_ARTICLE_FOR_SHARE = "ARTICLE_FOR_SHARE_OUT_STATE";
    private static final String OUT_STATE_BADGE_FOR_SHARE = "BADGE_FOR_SHARE_OUT_STATE";

    // Class Members

    // Flags on whether Facebook sharing can be shown as a Dialog,
    // or has to go through the token API
    private boolean mCanShowFacebookShareForLinks = false;
    private boolean mCanShowFacebookShareForGraphs = false;

    // Facebook callback management members
    private CallbackManager mFacebookCallbackManager;
    private ShareDialog mShareDialog;
    private int mPendingFacebookShare;
    @Nullable private Parcelable mPendingFacebookData;

    private ArticleModel mArticleForShare;
    private BadgeModel mBadgeForShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize Facebook Callback Manager
        mFacebookCallbackManager = CallbackManager.Factory.create();
        // Login results go through the same callback manager as share results. A successful
        // publish login resumes the stored pending share.
        LoginManager.getInstance()
                .registerCallback(mFacebookCallbackManager, mLoginCallback);
        mShareDialog = new ShareDialog(this);
        mShareDialog.registerCallback(mFacebookCallbackManager, mShareCallback);

        // Restore stored data, if it's any
        if(savedInstanceState != null) {
            // Falls back to FACEBOOK_PENDING_SHARE_NONE so a bundle without the key does not
            // resume a share. A fresh instance keeps the int default 0, which equals
            // FACEBOOK_PENDING_SHARE_LINK.
            mPendingFacebookShare = savedInstanceState.getInt(OUT_STATE_PENDING_FACEBOOK_SHARE,
                    FACEBOOK_PENDING_SHARE_NONE);
            mPendingFacebookData = savedInstanceState.getParcelable(OUT_STATE_PENDING_FACEBOOK_DATA);
            mArticleForShare = savedInstanceState.getParcelable(OUT_STATE_ARTICLE_FOR_SHARE);
            mBadgeForShare = savedInstanceState.getParcelable(OUT_STATE_BADGE_FOR_SHARE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Check if Facebook share dialog can be showed
        mCanShowFacebookShareForLinks = ShareDialog.canShow(ShareLinkContent.class);
        mCanShowFacebookShareForGraphs = ShareDialog.canShow(ShareOpenGraphContent.class);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(OUT_STATE_PENDING_FACEBOOK_SHARE, mPendingFacebookShare);
        outState.putParcelable(OUT_STATE_PENDING_FACEBOOK_DATA, mPendingFacebookData);
        outState.putParcelable(OUT_STATE_ARTICLE_FOR_SHARE, mArticleForShare);
        outState.putParcelable(OUT_STATE_BADGE_FOR_SHARE, mBadgeForShare);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Facebook login and share dialog results arrive here. They reach mLoginCallback and
        // mShareCallback only because they are forwarded to this manager.
        boolean facebookDone = mFacebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        if (!facebookDone) { // Manage the Facebook callback for its own
            Log.i(tag(), "{onActivityResult}: Facebook was not handled");

            // Any non-OK result that Facebook did not consume shows the cancelled toast, whatever
            // its request code.
            if (resultCode == RESULT_OK) { // Other operations depend on whether the share target is successful

                switch (requestCode) {
                    // Request codes 982 and 987 must match the ones passed in onShareViaTwitter
                    // and onShareViaLinkedIn. Email uses 981, which is not listed, so a successful
                    // email result records no share.
                    case 982: // Twitter share request
                        onShareFinished(SHARE_TARGET_TWITTER);
                        break;
                    case 987: // LinkedIn share request
                        onShareFinished(SHARE_TARGET_LINKED_IN);
                        break;
                    default: break;
                }

            } else { // Cancelled operation
                showToast(R.string.toast_cancelled);
            }
        }
    }

    //================================================================================================
    // Public (API) Methods
    //================================================================================================

    /**
     * This method shall be called whenever we want to share an article
     *
     * @param article the article to be shared
     */
    public void onShareArticlePressed(ArticleModel article){
        Log.c(TAG, "share_intention", SHARE_TYPE_ARTICLE);
        // Before showing the Dialog, check if it's as shared-instance,
        // in order to create it, if not
        mArticleForShare = article;
        mBadgeForShare = null;
        // The initial share row is created before the dialog opens, so persistShare later has a
        // row to update.
        checkArticleShareExistence(mArticleForShare.getId());

        // Display the Dialog and return
        ShareArticleDialogFragment.newInstance(article)
                .show(getSupportFragmentManager(), "ShareArticleDialogFragment");
    }

    /**
     * This method shall be called whenever we want to share a badge
     *
     * @param badge the badge to be shared
     */
    public void onShareBadgePressed(BadgeModel badge){
        Log.c(TAG, "share_intention", SHARE_TYPE_BADGE);
        mBadgeForShare = badge;
        mArticleForShare = null;
        checkBadgeShareExistence(mBadgeForShare.getId());

        // Display the Dialog and return
        ShareBadgeDialogFragment.newInstance(badge)
                .show(getSupportFragmentManager(), "ShareBadgeDialogFragment");
    }

    //================================================================================================
    // OnShareRequestedListener methods
    //================================================================================================

    @Override
    public void onShareViaTwitter(Intent twitterIntent) {
        Log.c(TAG, "share_target", SHARE_TARGET_TWITTER);
        startActivityForResult(twitterIntent, 982);
    }

    @Override
    public void onShareViaLinkedIn(Intent linkedInIntent) {
        Log.c(TAG, "share_target", SHARE_TARGET_LINKED_IN);
        startActivityForResult(linkedInIntent, 987);
    }

    @Override
    public void onShareViaFacebook(String link) {
        Log.c(TAG, "share_target", SHARE_TARGET_FACEBOOK);
        Bundle bundle = new Bundle();
        // The key "link" must match the one read in shareLinkOnFacebook.
        bundle.putString("link", link);
        performFacebookSharing(FACEBOOK_PENDING_SHARE_LINK, mCanShowFacebookShareForLinks, bundle);
    }

    @Override
    public void onShareViaFacebook(ShareOpenGraphContent graphContent) {
        Log.c(TAG, "share_target", SHARE_TARGET_FACEBOOK);
        performFacebookSharing(FACEBOOK_PENDING_SHARE_GRAPH, mCanShowFacebookShareForGraphs, graphContent);
    }

    @Override
    public void onShareViaEmail(Intent emailIntent) {
        Log.c(TAG, "share_target", SHARE_TARGET_EMAIL);
        // Simply start the Activity
        if(emailIntent.resolveActivity(getPackageManager()) != null){
            startActivityForResult(emailIntent, 981);
        }else {
            showError(R.string.error_no_activities_found_for_intent);
        }
    }

    //================================================================================================
    // Facebook-related operations
    //================================================================================================

    /**
     * Facebook callback for normal login
     */
    private FacebookCallback<LoginResult> mLoginCallback = new FacebookCallback<LoginResult>() {

        @Override
        public void onSuccess(LoginResult loginResult) {
            // The user is logged in after we manually opened a login dialog
            // We now want to share the data with the results callback
            handlePendingFacebookShare();
        }

        @Override
        public void onCancel() {
            Log.i(tag(), "{onCancel}: Facebook cancelled");
            // The facebook login was cancelled by the user
            // Remove the pending share
            mPendingFacebookShare = FACEBOOK_PENDING_SHARE_NONE;
        }

        @Override
        public void onError(FacebookException error) {
            Log.e(tag(), "{onError}: Facebook sharing failed: " + error.getMessage(), error);
            Log.c(error);
            // An unexpected error occurred while login.
            // Fail gracefully
            showError(new JustThrowable(1500));
        }

    };

    /**
     * Used for both the native dialog and ShareApi.share, so either path ends in onShareFinished.
     */
    private FacebookCallback<Sharer.Result> mShareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
            onShareFinished(SHARE_TARGET_FACEBOOK);
        }

        @Override
        public void onCancel() {
            Log.i(tag(), "{onCancel}: Facebook cancelled");
            // The user cancelled the operation
            showToast(R.string.toast_cancelled);
        }

        @Override
        public void onError(FacebookException error) {
            Log.e(tag(), "{onError}: Facebook sharing failed: " + error.getMessage(), error);
            Log.c(error);

            // An unexpected error occurred while sharing.
            // Fail gracefully
            showError(new JustThrowable(1500));
        }

    };

    /**
     * Tries to obtain facebook permission and/or to
     * share the data with Facebook
     *
     * @param shareOperation the type of share action to be performed
     * @param allowNoToken allows the pending share to be executed despite
     *                     no Facebook token is available
     *
     * @param pendingData some data required for the shareOperation
     */
    private void performFacebookSharing(final int shareOperation,
                                        boolean allowNoToken,
                                        final Parcelable pendingData){
        // Stored before any login, so the login callback can finish this share once permission is
        // granted.
        mPendingFacebookShare = shareOperation;
        mPendingFacebookData = pendingData;

        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Check whether we have a valid Access Token, then check the permissions.
        // If not, we need to force the login flow
        if (accessToken != null && hasFacebookPublishPermission() || allowNoToken) {
            handlePendingFacebookShare();
        } else {
            // Get a login for publish actions
            LoginManager.getInstance()
                    .logInWithPublishPermissions(this,
                            Collections.singletonList("publish_actions"));
        }
    }

    /**
     * In case any pending Facebook sharing has been released
     * for processing, then it should be handled by this method
     */
    private void handlePendingFacebookShare() {
        // Copy and clear the pending fields before dispatching. The share methods may set them
        // again when they fall back to login, and clearing afterwards would wipe that new pending
        // share.
        int facebookToDo = mPendingFacebookShare;
        Parcelable shareData = mPendingFacebookData;
        mPendingFacebookShare = FACEBOOK_PENDING_SHARE_NONE;
        mPendingFacebookData = null;

        // FACEBOOK_PENDING_SHARE_NONE falls to the default case, so a second call after the fields
        // were cleared does nothing.
        switch (facebookToDo) {
            case FACEBOOK_PENDING_SHARE_LINK:
                shareLinkOnFacebook(shareData);
                break;
            case FACEBOOK_PENDING_SHARE_GRAPH:
                shareGraphOnFacebook(shareData);
                break;
            default: break;
        }
    }

    /**
     * Handles the share procedure for link
     * on Facebook
     *
     * @param data the object containing required
     *             share data
     */
    private void shareLinkOnFacebook(final Parcelable data) {
        // Link shares always carry the Bundle built in onShareViaFacebook(String), so the cast
        // matches that caller.
        String url = ((Bundle) data).getString("link");
        Log.i(tag(), "{shareLinkOnFacebook}: Url: " + url);

        // Create share object
        final ShareLinkContent shareContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url))
                .build();

        // Perform share, if it's possible
        if(mCanShowFacebookShareForLinks) {
            // Show dialog for launching Facebook
            mShareDialog.show(shareContent);
        }else if(hasFacebookPublishPermission()){
            // Share the content automatically
            ShareApi.share(shareContent, mShareCallback);
        }else{
            // Force login process before being able to share
            mPendingFacebookShare = FACEBOOK_PENDING_SHARE_LINK;
            mPendingFacebookData = data;

            // Get a login for publish actions
            LoginManager.getInstance()
                    .logInWithPublishPermissions(this,
                            Collections.singletonList("publish_actions"));
        }
    }

    /**
     * Handles the share procedure for graph
     * on Facebook
     *
     * @param data the object containing required
     *             share data
     */
    private void shareGraphOnFacebook(final Parcelable data) {
        // Graph shares always carry the ShareOpenGraphContent passed to onShareViaFacebook.
        final ShareOpenGraphContent shareContent = (ShareOpenGraphContent) data;

        // Perform share, if it's possible
        if(mCanShowFacebookShareForGraphs) {
            // Show dialog for launching Facebook
            mShareDialog.show(shareContent);
        }else if(hasFacebookPublishPermission()){
            // Share the content automatically
            ShareApi.share(shareContent, mShareCallback);
        }else{
            // Force login process before being able to share
            mPendingFacebookShare = FACEBOOK_PENDING_SHARE_GRAPH;
            mPendingFacebookData = data;

            // Get a login for publish actions
            LoginManager.getInstance()
                    .logInWithPublishPermissions(this,
                            Collections.singletonList("publish_actions"));
        }
    }

    /**
     * Simple method that takes advantage of object chaining
     * for returning whether a Facebook token is available
     * and it has the valid permissions
     *
     * @return whether the user is logged into Facebook
     * and can publish new actions
     */
    private boolean hasFacebookPublishPermission() {
        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // True only when a current token exists and it was granted "publish_actions".
        return accessToken != null && accessToken.getPermissions()
                .contains("publish_actions");
    }

    //================================================================================================
    // Share features management
    //================================================================================================

    /**
     * Verifies if a Share register exists for a requested
     * Article
     *
     * @param articleId the entity id at shares
     */
    private void checkArticleShareExistence(long articleId) {
        final Uri articleShareUri = NewsmartContract.Shares.buildShareArticleUri(articleId);

        // Check if there is no persisted Share object for this article
        if (!StorageUtils.isTherePersisted(this, articleShareUri)) {
            insertInitialShareValues(articleId, NewsmartContract.Shares.CONTENT_ARTICLE_URI);
        }
    }

    /**
     * Verifies if a Share register exists for a requested
     * Badge
     *
     * @param badgeId the entity id at shares
     */
    private void checkBadgeShareExistence(long badgeId) {
        final Uri badgeShareUri = NewsmartContract.Shares.buildShareBadgeUri(badgeId);

        // Check if there is no persisted Share object for this badge
        if (!StorageUtils.isTherePersisted(this, badgeShareUri)) {
            insertInitialShareValues(badgeId, NewsmartContract.Shares.CONTENT_BADGE_URI);
        }
    }

    /**
     * The method to set initial values for any shared-entity
     * which was not toggled to any target as of by now
     *
     * @param entityId the entity Id which will be shared. Can
     *                 be either an Article or a Badge
     *
     * @param shareTypeUri the collection Uri, depending on
     *                     the kind of entity to be shared
     */
    private void insertInitialShareValues(final long entityId,
                                          final Uri shareTypeUri) {
        final ContentValues initialShareValues = new ContentValues();

        // Fill the required attributes
        initialShareValues.put("_id", entityId);
        // Flags are stored as the strings "false" and "true" from String.valueOf. persistShare
        // writes "true" the same way, so both sides must keep this form.
        initialShareValues.put("shared_via_email", String.valueOf(false));
        initialShareValues.put("shared_via_facebook", String.valueOf(false));
        initialShareValues.put("shared_via_linked_in", String.valueOf(false));
        initialShareValues.put("shared_via_twitter", String.valueOf(false));

        // Persist the object
        getContentResolver().insert(shareTypeUri, initialShareValues);
    }

    /**
     * Handles the action of having finished a shared action
     *
     * @param sharingTarget the target parameter which defines
     *                      who should get the shared data
     */
    private void onShareFinished(String sharingTarget) {
        // Process new shared data only if there is an object for share
        if(mArticleForShare != null){
            onShareSuccess(mArticleForShare.getId(), sharingTarget, SHARE_TYPE_ARTICLE);
        }else if(mBadgeForShare != null){
            onShareSuccess(mBadgeForShare.getId(), sharingTarget, SHARE_TYPE_BADGE);
        }else{
            // Reached when a share result arrives but neither model is set, for example when both
            // were cleared.
            Crashlytics.log("Share succeeded but object-for-share is null");
            showError(R.string.toast_sharing_failed);
        }
    }

    /**
     * Handles the action of having successfully
     * shared and/or persisted a social share
     *
     * @param shareTarget the target where the data is
     *                    shared to
     */
    private void onShareSuccess(long shareObjId,
                                String shareTarget,
                                String shareObjType) {
        // First, get the specific column column for this target, and do
        // Early return if not defined
        final String sharedTargetColumn = getTargetShareColumn(shareTarget);
        if (sharedTargetColumn == null) {
            showError(R.string.toast_sharing_failed);
            Log.c(TAG, "error_unknown_share_target", shareTarget);
            return;
        }

        // Get the proper message to be toasted and do
        // Early return if not defined
        final int toastMsg = getToastSuccessMessage(shareTarget);
        if (toastMsg == -1) {
            showError(R.string.toast_sharing_failed);
            Log.c(TAG, "error_unknown_share_target", shareTarget);
            return;
        }

        // Obtain contentUri for object to be updated, depending on share Object Type
        // Do early return if not defined
        final Uri shareUri = getShareUri(shareObjType, shareObjId);
        if (shareUri == null) {
            showError(R.string.toast_sharing_failed);
            Log.c(TAG, "error_unknown_share_target", shareTarget);
            return;
        }

        // Update current share object for respective target
        persistShare(shareUri, sharedTargetColumn);

        // Create an operation for pushing new shared data
        startShareOperation(shareObjId, shareObjType, shareTarget);

        // Make the user know about the share operation
        showToast(toastMsg);
    }

    private String getTargetShareColumn(final String shareTarget){
        String sharedTargetColumn;

        // Switching on a String throws NullPointerException for a null target. Unknown values map
        // to null, which onShareSuccess treats as an error.
        switch (shareTarget) {
            case SHARE_TARGET_TWITTER:
                sharedTargetColumn = "shared_via_twitter";
                break;
            case SHARE_TARGET_FACEBOOK:
                sharedTargetColumn = "shared_via_facebook";
                break;
            case SHARE_TARGET_LINKED_IN:
                sharedTargetColumn = "shared_via_linked_in";
                break;
            default:
                sharedTargetColumn = null;
                break;
        }

        return sharedTargetColumn;
    }

    private int getToastSuccessMessage(final String shareTarget){
        // Stays -1 for any target other than twitter, facebook or linkedin, since the switch has
        // no default.
        int toastMsg = -1;

        //noinspection SwitchStatementWithoutDefaultBranch
        switch (shareTarget) {
            case SHARE_TARGET_TWITTER:
                toastMsg = R.string.label_share_succeed_twitter;
                break;
            case SHARE_TARGET_FACEBOOK:
                toastMsg = R.string.label_share_succeed_facebook;
                break;
            case SHARE_TARGET_LINKED_IN:
                toastMsg = R.string.label_share_succeed_linkedin;
                break;
        }

        return toastMsg;
    }

    /**
     * Returns null for any type other than Article or Badge. The caller checks for null before
     * persisting.
     */
    private Uri getShareUri(final String shareObjType, final long shareObjId){
        Uri shareUri = null;

        //noinspection SwitchStatementWithoutDefaultBranch
        switch (shareObjType) {
            case SHARE_TYPE_ARTICLE:
                shareUri = NewsmartContract.Shares.buildShareArticleUri(shareObjId);
                break;
            case SHARE_TYPE_BADGE:
                shareUri = NewsmartContract.Shares.buildShareBadgeUri(shareObjId);
                break;
        }

        return shareUri;
    }

    private void startShareOperation(final long shareObjId,
                                     final String shareObjType,
                                     final String shareTarget){
        // The target and type strings are the same constants used for logging, "twitter" or
        // "Article" for example.
        ShareModel share = new ShareModel();
        share.setObjId(shareObjId);
        share.setObjType(shareObjType);
        share.setTarget(shareTarget);

        new OperationId<Void>()
                .subscribe(new CreateShareOperation(this, share));
    }

    /**
     * Updates the shared_via_xxxx field in the database
     * indicating that the current share object has already been
     * shared to some target
     *
     * @param shareUri the Uri of the entity to be updated
     *
     * @param sharedTargetColumn the socialMedia column which should be updated
     */
    private void persistShare(final Uri shareUri, final String sharedTargetColumn) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(sharedTargetColumn, String.valueOf(true));

        // Perform the persistence into database
        getContentResolver().update(shareUri, contentValues, null, null);
    }

    /**
     * Auxiliary method for simpler Logging purpose. It shall
     * be implemented for Activities which are going to use
     * the ViewScreen name as the tag
     */
    protected abstract String tag();
}
