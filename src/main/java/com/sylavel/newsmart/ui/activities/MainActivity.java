/*
 * Hosts the signed-in article flow. onCreate sends a user who is not authorized to the
 * first-article or sign-in screen, and a user whose trial screen was already shown to the
 * trial-over screen, finishing in both cases; otherwise it refreshes the user through
 * GetUserOperation, sets up the navigation drawer and places the recent-articles fragment. Drawer
 * callbacks swap content fragments by class-name tag in placeProperFragment, or open other
 * screens, email or the browser. The current tag and the user-request OperationId survive
 * recreation: onStop unsubscribes the request and onCreate resubscribes it if it is still pending.
 * DrawerListenerImpl and showGlobalContextActionBar share title-restore state, so the action bar
 * shows a global title while the drawer is open and the previous title and actions after it
 * closes.
 */
package com.sylavel.newsmart.ui.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.sylavel.newsmart.R;
import com.sylavel.newsmart.data.Chest;
import com.sylavel.newsmart.data.models.user.UserModel;
import com.sylavel.newsmart.gcm.RegistrationIntentService;
import com.sylavel.newsmart.processor.operations.OperationId;
import com.sylavel.newsmart.processor.operations.UserModelSubscriber;
import com.sylavel.newsmart.processor.operations.impl.ClearFolderOperation;
import com.sylavel.newsmart.processor.operations.impl.user.GetUserOperation;
import com.sylavel.newsmart.services.ShareService;
import com.sylavel.newsmart.ui.activities.article.FirstTimeArticleActivity;
import com.sylavel.newsmart.ui.activities.auth.AuthActivity;
import com.sylavel.newsmart.ui.activities.base.BaseActivity;
import com.sylavel.newsmart.ui.activities.payment.TrialIsOverActivity;
import com.sylavel.newsmart.ui.activities.profile.ProfileActivity;
import com.sylavel.newsmart.ui.fragments.FragmentWithMenu;
import com.sylavel.newsmart.ui.fragments.NavigationDrawerFragment;
import com.sylavel.newsmart.ui.fragments.articles.RecentArticlesFragment;
import com.sylavel.newsmart.ui.fragments.articles.StarredArticlesFragment;
import com.sylavel.newsmart.ui.fragments.info.AboutNewsmartFragment;
import com.sylavel.newsmart.utils.Log;
import com.sylavel.newsmart.utils.MixpanelUtils;
import com.sylavel.newsmart.utils.StorageUtils;
import com.sylavel.newsmart.utils.Toaster;
import com.sylavel.newsmart.utils.listeners.SimpleListeners;

/**
 * One activity class application architecture implementation - to be used as main holder for articles
 * flow of the application
 */
public class MainActivity extends BaseActivity
        implements NavigationDrawerFragment.NavigationDrawerCallbacks {
    private static final String TAG = Log.getNormalizedTag(MainActivity.class);
    private static final String OUT_STATE_OPERATION_ID = "OPERATION_ID_OUT_STATE";
    private static final String OUT_STATE_CURRENT_FRAGMENT_TAG = "current_fragment_tag_out_state";

    /**
     * Tags are full class names, so placeProperFragment can hand a tag straight to
     * Fragment.instantiate.
     */
    private static final String FRAGMENT_RECENT_ARTICLES = RecentArticlesFragment.class.getName();
    private static final String FRAGMENT_STARRED_ARTICLES = StarredArticlesFragment.class.getName();
    private static final String FRAGMENT_ABOUT_NEWSMART = AboutNewsmartFragment.class.getName();

    /**
     * Request code for the Play services resolution dialog shown by checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * The user-refresh request; it is null when this instance neither started one nor restored one
     * from saved state.
     */
    private OperationId<UserModel> mOperationId;

    /**
     * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
     */
    private NavigationDrawerFragment mNavigationDrawerFragment;

    /**
     * Title shown in the action bar while the navigation drawer is open
     */
    private CharSequence mGlobalContextActionBarTitle;
    private DrawerLayout mDrawerLayout;
    private DrawerListenerImpl mDrawerListener = new DrawerListenerImpl();
    /**
     * Tag of the fragment now in R.id.fragments_container. It is null until the first placement
     * and is compared in placeProperFragment to skip placing the same one again.
     */
    private String mCurrentFragmentTag;

    public static void launch(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK with CLEAR_TASK discards the existing task so this activity becomes its root,
        // and also lets non-activity contexts call launch.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Replace normal content view with activity_articles one
        setContentView(R.layout.activity_articles);

        // Force starting activity if user isn't authorized
        if (!Chest.AuthInfo.isAuthorized()) {
            // The flag defaults to false, so a user who has never seen the first article is sent
            // there before sign-in.
            if (!Chest.getBoolean("first_article_was_displayed_const", false)) {
                FirstTimeArticleActivity.launchActivity(this);
            } else {
                AuthActivity.launchActivity(this);
            }
            // Finishing here skips all setup below, and onStart checks isFinishing so it does
            // nothing either.
            finish();
        } else {
            MixpanelUtils.identifyUser(this);
            MixpanelUtils.trackAppOpen(this);
            // checkTrialIsOver finishes the activity when it returns true, so setup runs only
            // while the trial screen has not been shown.
            if (!checkTrialIsOver()) {
                // Retrieve user information
                UserModel user = Chest.UserInfo.getUser();
                if (user != null) {
                    MixpanelUtils.trackSessionsCount(this);
                }
                // Refreshes the user on a fresh start, when no user is cached, or for a trial user
                // even after recreation. For example, recreation with a cached non-trial user
                // skips the fetch, and the saved request is restored below instead.
                if (savedInstanceState == null || user == null || user.isTrial()) {
                    Log.i(TAG, "{onCreate}: User is trial");
                    mOperationId = new OperationId<>();
                    mOperationId.subscribe(new GetUserOperation(this), new GetUserSubscriber(this, this));
                }

                mTitle = getTitle();
                // The activity title doubles as the title shown while the drawer is open.
                mGlobalContextActionBarTitle = mTitle;

                mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
                // The listener drives the title swap on open and close; see DrawerListenerImpl.
                mDrawerLayout.setDrawerListener(mDrawerListener);
                // Set up the drawer.
                mNavigationDrawerFragment = (NavigationDrawerFragment)
                        findFragmentById(R.id.navigation_drawer);
                mNavigationDrawerFragment.setUp(
                        R.id.navigation_drawer, mDrawerLayout);
                setNavDrawerToggle();

                if (savedInstanceState == null) {

                    // mCurrentFragmentTag is still null here, so the same-tag check lets the
                    // recent-articles fragment through.
                    placeProperFragment(FRAGMENT_RECENT_ARTICLES);

                    // Clear cached audio files
                    new OperationId<Boolean>().subscribe(new ClearFolderOperation(StorageUtils.getInnerStorageDir("audio")));
                } else {
                    // The operation id survives recreation as a Parcelable. A still-pending
                    // request is reattached to a new subscriber bound to this instance, because
                    // onStop unsubscribed the old one.
                    // A request subscribed above in this onCreate is kept instead.
                    if (mOperationId == null) {
                        mOperationId = savedInstanceState.getParcelable(OUT_STATE_OPERATION_ID);
                        // If subscription was left by user and not completed
                        if (mOperationId != null && mOperationId.isPending()) {
                            mOperationId.resubscribe(new GetUserSubscriber(this, this));
                        }
                    }
                    // super.onCreate restores the fragments themselves, so only the tag and the
                    // fragment's action views need rebuilding.
                    mCurrentFragmentTag = savedInstanceState.getString(OUT_STATE_CURRENT_FRAGMENT_TAG);
                    setActionViews();
                }

                // checkPlayServices may show a dialog or finish the activity, and GCM registration
                // starts only when the services are available.
                if (checkPlayServices()) {
                    // Start IntentService to register this application with GCM.
                    Intent intent = new Intent(this, RegistrationIntentService.class);
                    startService(intent);
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Skipped when onCreate redirected and finished. Otherwise the trial check and the share
        // fetch run on every start, including a return from the background.
        if (!isFinishing()) {
            checkTrialIsOver();
            ShareService.launchService(this);
        }
    }

    /**
     * Reads a persisted flag, so once the trial screen has been shown this activity redirects and
     * finishes on every later create or start.
     */
    private boolean checkTrialIsOver() {
        boolean trialIsOver;
        boolean trialScreenWasShown = Chest.UserInfo.trialScreenWasShown();
        if (trialScreenWasShown) {
            Log.i(TAG, "{onCreate}: Trial screen was shown: true");
            TrialIsOverActivity.launch(this);
            finish();
            trialIsOver = true;
        } else {
            trialIsOver = false;
        }
        return trialIsOver;
    }

    /**
     * Sets up navigation drawer related features - like adjusting action bar's back button to be able
     * to toggle navigation drawer.
     */
    @SuppressWarnings("ConstantConditions")
    private void setNavDrawerToggle() {
        if (mActionBar != null) {
            mActionBar.setupNavDrawer();
        }
    }

    @SuppressLint("RtlHardcoded")
    @Override
    public void onActionBarMainButtonClicked() {
        // With no drawer fragment, isDrawerClosed is false, so the click falls through to
        // closeDrawer.
        if (isDrawerClosed()) {
            mDrawerLayout.openDrawer(Gravity.LEFT);
        } else {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        }
    }

    public boolean isDrawerClosed() {
        return mNavigationDrawerFragment != null && !mNavigationDrawerFragment.isDrawerOpen();
    }

    @Override
    public void onRecentArticles() {
        placeProperFragment(FRAGMENT_RECENT_ARTICLES);
    }

    @Override
    public void onStarred() {
        placeProperFragment(FRAGMENT_STARRED_ARTICLES);
    }

    @Override
    public void onProfile() {
        startActivity(new Intent(this, ProfileActivity.class));
    }

    @Override
    public void onAboutNewsmart() {
        placeProperFragment(FRAGMENT_ABOUT_NEWSMART);
    }

    @Override
    public void onPrivacyPolicy() {
        // The page name is appended as a path segment to the site base before the page is opened
        // in a viewer.
        navigateToUrl(Uri.parse("https://www.learning-site.example").buildUpon().appendPath("privacy.html").build());
    }

    @Override
    public void onCookiePolicy() {
        navigateToUrl(Uri.parse("https://www.learning-site.example").buildUpon().appendPath("cookie.html").build());
    }

    @Override
    public void onContactUs() {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setType("*/*");
        // ACTION_SENDTO with a mailto: URI restricts handlers to email apps, and the address goes
        // in EXTRA_EMAIL.
        emailIntent.setData(Uri.parse("mailto:"));

        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@learning-site.example"});

        final Intent chooser = Intent.createChooser(emailIntent, getString(R.string.title_dialog_contact_us));
        // The plain email intent is checked rather than the chooser, because a chooser always
        // resolves; with no email app an error is shown instead.
        if (emailIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(chooser);
        } else {
            showError(R.string.error_no_activities_found_for_intent);
        }
    }

    private void navigateToUrl(Uri uri) {
        Intent intent = new Intent().setAction(Intent.ACTION_VIEW).setData(uri);
        startActivity(intent);
    }

    @Override
    protected Fragment placeProperFragment(final String fragmentTag, @Nullable final Bundle arguments) {
        // Returns null while finishing or when the tag is already current, so picking the open
        // section again in the drawer does nothing.
        if(isFinishing() || fragmentTag.equals(mCurrentFragmentTag)) {
            return null;
        }

        Log.c("current_fragment", fragmentTag);

        // Get back to the common state by default - do not rollback title on drawer close
        mDrawerListener.setRestoreTitleOnClose(false);
        setActionBarTitle(getTitle());

        // First of all - remove current fragment from its container
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        Fragment previousFragment = fragmentManager.findFragmentByTag(mCurrentFragmentTag);
        if (previousFragment != null) {
            Log.w(TAG, "{placeProperFragment}: Fragment was removed [" + mCurrentFragmentTag + "]");
            // Removed without a back stack entry, so returning to this section later creates a new
            // instance.
            transaction.remove(previousFragment);
        }

        // Instantiate and place new fragment instance
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
        // An instance still attached under the new tag is reused, and arguments apply only to a
        // newly created one.
        if (fragment == null) {
            fragment = Fragment.instantiate(this, fragmentTag);
            if (arguments != null) {
                fragment.setArguments(arguments);
            }
            Log.w(TAG, "{placeProperFragment}: Fragment was added [" + fragmentTag + "]");
            transaction.add(R.id.fragments_container, fragment, fragmentTag);
        }

        // Commit prepared transaction
        transaction.commit();
        mCurrentFragmentTag = fragmentTag;
        // commit only schedules the transaction, so the new fragment is passed in directly, since
        // a lookup by tag could miss it.
        setActionViews(fragment);

        // The count is taken before the scheduled commit runs, so the logged number may not
        // include this change.
        int size = fragmentManager.getFragments().size();
        Log.w(TAG, "{placeProperFragment}: Number of fragments: " + size);

        return fragment;
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(OUT_STATE_CURRENT_FRAGMENT_TAG, mCurrentFragmentTag);
        // mOperationId may be null, and onCreate treats a null restored id as no pending request.
        outState.putParcelable(OUT_STATE_OPERATION_ID, mOperationId);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mOperationId != null) {
            // This runs on every stop; a recreated instance reattaches through resubscribe in
            // onCreate if the saved request is still pending.
            mOperationId.unsubscribe();
        }
    }

    public void showGlobalContextActionBar() {
        // First of all - remember title from action bar and set global context one
        mDrawerListener.setTitleToRestore(mActionBar.getTitle());
        setActionBarTitle(mGlobalContextActionBarTitle);
        getCustomActionBar().removeActionViews();

        // Rollback to common state of title only if it wasn't restored during swipe of navigation drawer (from drawer to front)
        mDrawerListener.setRestoreTitleOnClose(true);
    }

    private void setActionViews(final Fragment fragment) {
        // Fragments that are not FragmentWithMenu leave the current action views in place.
        if (fragment instanceof FragmentWithMenu) {
            View customMenuView = ((FragmentWithMenu) fragment).createActionsView(this);
            getCustomActionBar().removeActionViews();
            getCustomActionBar().addActionView(customMenuView);
        }
    }

    private void setActionViews() {
        Log.d(TAG, "setActionViews");
        // Looks up by tag, so it finds only a fragment whose transaction has already run, as after
        // restore or on drawer close.
        setActionViews(getSupportFragmentManager().findFragmentByTag(mCurrentFragmentTag));
    }

    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        // A resolvable problem shows the fix dialog and keeps the activity, while any other
        // problem finishes it. Both paths return false, which skips GCM registration.
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                android.util.Log.i(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    private class GetUserSubscriber extends UserModelSubscriber {
        public GetUserSubscriber(final Context context, final Toaster toaster) {
            // The activity serves as both context and Toaster, and all handling of the user result
            // lives in UserModelSubscriber.
            super(context, toaster);
        }
    }

    private class DrawerListenerImpl extends SimpleListeners.SimpleDrawerListener {

        private CharSequence mTitleToRestore;
        private boolean mRestoreTitleOnClose;

        @Override
        public void onDrawerClosed(final View drawerView) {
            if (mRestoreTitleOnClose) {
                setActionBarTitle(mTitleToRestore);
                MainActivity.this.setActionViews();
            }
            // The flag returns to true after every close, so a reset from placeProperFragment
            // skips exactly one restore. For example, picking Starred from the open drawer sets
            // the flag false and shows the activity title; the close then keeps that title and
            // sets the flag back to true.
            mRestoreTitleOnClose = true;
        }

        @Override
        public void onDrawerOpened(final View drawerView) {
            // Opening the drawer saves the current title, shows the global one and re-arms the
            // restore on close.
            showGlobalContextActionBar();
        }

        public void setRestoreTitleOnClose(final boolean restoreTitleOnClose) {
            mRestoreTitleOnClose = restoreTitleOnClose;
        }

        public void setTitleToRestore(final CharSequence titleToRestore) {
            mTitleToRestore = titleToRestore;
        }
    }
}
