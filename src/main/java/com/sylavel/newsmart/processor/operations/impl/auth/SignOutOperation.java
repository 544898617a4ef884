/*
 * Signs the user out, wipes local state and then sends the app back to the auth screen.
 * performSignOut starts a run only through a static OperationId that SignOperation renews via
 * reset() after each successful sign-in. Until that happens, or while the id is not idle, calls
 * are ignored. The work ends the server session, ignoring failures, logs out of Facebook, deletes
 * Universal Image Loader's cache directory, clears Chest and cookies, empties the listed content
 * tables and clears the Mixpanel identity. The subscriber opens the auth activity whether the run
 * completes or fails.
 */
package com.sylavel.newsmart.processor.operations.impl.auth;

import android.content.ContentResolver;
import android.content.Context;

import com.facebook.login.LoginManager;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.sylavel.newsmart.data.Chest;
import com.sylavel.newsmart.data.net.NewsmartApi;
import com.sylavel.newsmart.processor.operations.NewsmartSubscriber;
import com.sylavel.newsmart.processor.operations.Operation;
import com.sylavel.newsmart.processor.operations.OperationId;
import com.sylavel.newsmart.provider.NewsmartContract;
import com.sylavel.newsmart.ui.activities.auth.AuthActivity;
import com.sylavel.newsmart.utils.Log;
import com.sylavel.newsmart.utils.cookies.AndroidCookieStore;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.lang.ref.WeakReference;

public class SignOutOperation extends Operation<Void> {
    /**
     * Static and shared by all callers; it stays null until reset() is first called.
     */
    private static OperationId<Void> mSignOutOperationId;
    private static final String TAG = Log.getNormalizedTag(SignOutOperation.class);

    public static void performSignOut(Context context) {
        // A null id also returns here, so nothing starts before reset() has run.
        if (mSignOutOperationId == null || !mSignOutOperationId.isIdle()) {
            Log.w(TAG, "{performSignOut}: Sign out operation already in progress");

            return;
        }
        Log.w(TAG, "{doWork}: Starting sign out operation");
        mSignOutOperationId.subscribe(new SignOutOperation(context), new SignOutSubscriber
                (context));
    }

    public static void reset() {
        Log.w(TAG, "{reset}: Sign out operation reset");
        // Called by SignOperation after each successful sign-in.
        mSignOutOperationId = new OperationId<>();
    }

    /**
     * Private, so runs can start only through performSignOut and its guard.
     */
    private SignOutOperation(Context context) {
        super(context);
    }

    @Override
    protected void doWork() {
        try {
            // Any server failure is swallowed so that the local cleanup below always runs.
            NewsmartApi.signOut();
        } catch (Exception ignored) {
        }

        LoginManager.getInstance().logOut();

        // The cache directory is deleted only if it exists.
        File fruitsCache = StorageUtils.getCacheDirectory(mContext, true);
        if (fruitsCache.exists()) {
            com.sylavel.newsmart.utils.StorageUtils.deleteDirectory(fruitsCache);
        }

        Chest.clear();
        AndroidCookieStore.getInstance().removeAll();

        ContentResolver resolver = mContext.getContentResolver();

        // Each delete has no selection, so it removes every row behind that URI.
        resolver.delete(NewsmartContract.Articles.CONTENT_URI, null, null);
        resolver.delete(NewsmartContract.RecentArticles.CONTENT_URI, null, null);
        resolver.delete(NewsmartContract.StarredArticles.CONTENT_URI, null, null);
        resolver.delete(NewsmartContract.Exercises.CONTENT_URI, null, null);
        resolver.delete(NewsmartContract.ExerciseAnswers.CONTENT_URI, null, null);
        resolver.delete(NewsmartContract.Badges.CONTENT_URI, null, null);
        resolver.delete(NewsmartContract.PlacementTestQuestions.CONTENT_URI, null, null);
        resolver.delete(NewsmartContract.PlacementTestAnswers.CONTENT_URI, null, null);
        resolver.delete(NewsmartContract.LevelTestQuestions.CONTENT_URI, null, null);
        resolver.delete(NewsmartContract.LevelTestAnswers.CONTENT_URI, null, null);
        resolver.delete(NewsmartContract.UserActivities.CONTENT_URI, null, null);
        resolver.delete(NewsmartContract.Shares.CONTENT_ARTICLE_URI, null, null);
        resolver.delete(NewsmartContract.Shares.CONTENT_BADGE_URI, null, null);

        MixpanelAPI mixpanelAPI = MixpanelAPI.getInstance(mContext, "YOUR_MIXPANEL_TOKEN");
        // Both the event identity and the people identity are set to null.
        mixpanelAPI.identify(null);
        mixpanelAPI.getPeople().identify(null);

        sendResultAndFinish();
    }

    private static class SignOutSubscriber extends NewsmartSubscriber<Void> {
        /**
         * Held weakly so a pending sign-out does not keep the context alive.
         */
        private final WeakReference<Context> mContext;

        SignOutSubscriber(Context context) {
            // No extra arguments are given to the base subscriber.
            super(null, null);

            mContext = new WeakReference<>(context);
        }

        @Override
        public void onNext(Void aVoid) {
        }

        @Override
        public void onError(Throwable e) {
            // Failure and completion both end on the auth screen; if the context has already been
            // collected, nothing is launched.
            launchAuthActivity();
        }

        @Override
        public void onCompleted() {
            launchAuthActivity();
        }

        private void launchAuthActivity() {
            Context context = mContext.get();

            if (context != null) {
                AuthActivity.launchActivity(context);
            }
        }
    }
}
