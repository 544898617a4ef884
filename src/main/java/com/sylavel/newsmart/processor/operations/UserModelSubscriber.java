/*
 * Subscriber for user-model results that stops a user whose trial has run out. onNext, which is
 * final, checks the trial fields and either launches the trial-over screen or passes the model to
 * onChildNext, the hook that subclasses override. The application context needed for the launch is
 * held weakly and released in destroy together with the base class's references.
 */
package com.sylavel.newsmart.processor.operations;

import android.content.Context;
import android.support.annotation.NonNull;

import com.sylavel.newsmart.data.models.user.UserModel;
import com.sylavel.newsmart.ui.activities.payment.TrialIsOverActivity;
import com.sylavel.newsmart.utils.Log;
import com.sylavel.newsmart.utils.Refreshable;
import com.sylavel.newsmart.utils.Toaster;

import java.lang.ref.WeakReference;

public abstract class UserModelSubscriber extends NewsmartSubscriber<UserModel> {

    private static final String TAG = Log.getNormalizedTag(UserModelSubscriber.class);

    private final WeakReference<Context> mContext;

    public UserModelSubscriber(@NonNull Context context, Refreshable refreshable) {
        this(context, null, refreshable);
    }

    public UserModelSubscriber(@NonNull Context context, Toaster toaster) {
        this(context, toaster, null);
    }

    public UserModelSubscriber(@NonNull Context context, Toaster toaster, Refreshable refreshable) {
        super(toaster, refreshable);
        // The application context is stored, so an Activity passed in is not retained.
        mContext = new WeakReference<>(context.getApplicationContext());
    }

    @Override
    public final void onNext(UserModel userModel) {
        Log.i(TAG, "{onNext}: isTrial: " + userModel.isTrial() + "; days: " + userModel.getTrialDaysLeft());
        // Only a negative count blocks delivery: a trial with 0 days left still reaches
        // onChildNext, while -1 launches the screen and the model is not delivered.
        if (userModel.isTrial() && userModel.getTrialDaysLeft() < 0) {
            Log.i(TAG, "{onNext}: Launching Trial Is Over Activity");
            // The reference is cleared in destroy, so after destroy this passes null.
            TrialIsOverActivity.launch(mContext.get());
        } else {
            onChildNext(userModel);
        }
    }

    /**
     * Default ignores the model; subclasses that need the result override this hook instead of
     * onNext.
     */
    protected void onChildNext(UserModel userModel) {
        //do nothing
    }

    @Override
    public void destroy() {
        super.destroy();
        mContext.clear();
    }
}
