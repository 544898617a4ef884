/*
 * Fetches the page of activities that follows a stored last activity and hands it to
 * UserActivitiesHelper, which stores it in the old category before the operation finishes with no
 * value.
 */
package com.sylavel.newsmart.processor.operations.impl.user;

import android.content.Context;

import com.sylavel.newsmart.data.models.activities.local.UserActivityModel;
import com.sylavel.newsmart.data.models.activities.server.ServerActivitiesModel;
import com.sylavel.newsmart.data.net.NewsmartApi;
import com.sylavel.newsmart.processor.operations.AuthOperation;
import com.sylavel.newsmart.utils.errors.JustThrowable;

import retrofit.RetrofitError;

public class GetOldUserActivitiesOperation extends AuthOperation<Void> {

    private final UserActivityModel mLastActivityModel;

    public GetOldUserActivitiesOperation(Context context, UserActivityModel lastActivityModel) {
        super(context);
        mLastActivityModel = lastActivityModel;
    }

    @Override
    protected void doAuthWork() throws RetrofitError, JustThrowable {
        // Only the last activity's id is sent. The model itself goes to the helper so it can
        // rewrite that row's position next to the new page.
        ServerActivitiesModel activitiesModel = NewsmartApi.getOldUserActivities(
                mLastActivityModel.getUserActivityId(), 30);

        UserActivitiesHelper.persistOldRequestActivities(mContext, mLastActivityModel, activitiesModel);

        sendResultAndFinish();
    }
}
