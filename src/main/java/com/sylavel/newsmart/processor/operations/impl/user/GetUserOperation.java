/*
 * Fetches the current user from the server, stores it with its level in Chest, and returns it. It
 * also marks the trial screen as shown for trial users whose trial days left is below zero.
 */
package com.sylavel.newsmart.processor.operations.impl.user;

import android.content.Context;

import com.sylavel.newsmart.data.Chest;
import com.sylavel.newsmart.data.models.user.UserModel;
import com.sylavel.newsmart.data.net.NewsmartApi;
import com.sylavel.newsmart.processor.operations.AuthOperation;
import com.sylavel.newsmart.utils.errors.JustThrowable;

public class GetUserOperation extends AuthOperation<UserModel> {

    public GetUserOperation(Context context) {
        super(context);
    }

    @Override
    protected void doAuthWork() throws JustThrowable {
        UserModel userModel = updateUser();

        // True only for a trial user whose days left is negative; a days-left value of zero does
        // not set the flag.
        boolean trialScreenNeverBeenShown = userModel.isTrial() && userModel.getTrialDaysLeft() < 0;
        if(trialScreenNeverBeenShown) Chest.UserInfo.setTrialScreenWasShown(true);

        sendResultAndFinish(userModel);
    }

    protected UserModel updateUser() {
        UserModel userModel = NewsmartApi.getUser();
        // On a null response nothing in Chest changes, including the stored level.
        if(userModel != null){
            Chest.UserInfo.setUser(userModel);
            Chest.LevelTestInfo.setLastFinishedTestLevel(userModel.getLevel());
        }

        return userModel;
    }
}
