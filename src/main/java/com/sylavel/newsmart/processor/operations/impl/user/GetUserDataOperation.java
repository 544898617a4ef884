/*
 * Refreshes the user, progress and activities in that order, one server call each, and returns the
 * user model. It replaces the parent's doAuthWork, so the trial-screen check there does not run
 * here.
 */
package com.sylavel.newsmart.processor.operations.impl.user;

import android.content.Context;

import com.sylavel.newsmart.data.Chest;
import com.sylavel.newsmart.data.models.activities.server.ServerActivitiesModel;
import com.sylavel.newsmart.data.models.progress.UserProgressModel;
import com.sylavel.newsmart.data.models.user.UserModel;
import com.sylavel.newsmart.data.net.NewsmartApi;
import com.sylavel.newsmart.utils.errors.JustThrowable;

public class GetUserDataOperation extends GetUserOperation {

    /**
     * Passed on as needToClearDatabase, so when true every stored activity row is deleted before
     * the new lists are written.
     */
    private final boolean mIsFirstRequest;

    public GetUserDataOperation(Context context, boolean isFirstRequest) {
        super(context);
        mIsFirstRequest = isFirstRequest;
    }

    @Override
    protected void doAuthWork() throws JustThrowable {
        UserModel userModel = updateUser();
        updateProgress();
        updateActivities();

        sendResultAndFinish(userModel);
    }

    protected UserProgressModel updateProgress() {
        UserProgressModel progressModel = NewsmartApi.getUserProgress();
        // A null response leaves the stored progress as it was; the null is still returned to the
        // caller.
        if(progressModel != null){
            Chest.UserInfo.setUserProgress(progressModel);
        }

        return progressModel;
    }

    protected ServerActivitiesModel updateActivities() throws JustThrowable {
        ServerActivitiesModel activitiesModel = NewsmartApi.getUserActivities(30);

        UserActivitiesHelper.persistFirstRequestActivities(mContext, activitiesModel, mIsFirstRequest);

        return activitiesModel;
    }
}
