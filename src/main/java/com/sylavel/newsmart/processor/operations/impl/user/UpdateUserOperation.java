/*
 * Sends a changed user model to the server after a fixed delay, stores the returned model in
 * Chest, and returns it to the caller.
 */
package com.sylavel.newsmart.processor.operations.impl.user;

import android.content.Context;

import com.sylavel.newsmart.data.Chest;
import com.sylavel.newsmart.data.models.user.UserModel;
import com.sylavel.newsmart.data.net.NewsmartApi;
import com.sylavel.newsmart.processor.operations.AuthOperation;

import retrofit.RetrofitError;

public class UpdateUserOperation extends AuthOperation<UserModel> {

    private final UserModel mUserModel;

    public UpdateUserOperation(Context context, UserModel userModel) {
        super(context);
        mUserModel = userModel;
    }

    @Override
    protected void doAuthWork() throws RetrofitError {

        try {
            // Blocks the worker thread for 3000 ms. An interruption is only printed, and the
            // request still goes ahead.
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        UserModel userModel = NewsmartApi.updateUser(mUserModel);
        // A null response leaves the stored user unchanged, and null is still sent as the result.
        if(userModel != null){
            Chest.UserInfo.setUser(userModel);
        }

        sendResult(userModel);

        finish();
    }

}
