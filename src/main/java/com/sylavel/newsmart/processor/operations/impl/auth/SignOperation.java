/*
 * Fixed template for sign-in and sign-up. A subclass supplies the server call, the local auth data
 * to save and the reading of a failed HTTP reply, while doWork fixes the order of steps. On
 * success it saves auth data, stores the returned user, tags Crashlytics with the user id, resets
 * sign-out state and hands the user to onResult before finishing. On a RetrofitError the reply
 * goes to onError, or error code 1500 is sent when there is no reply.
 */
package com.sylavel.newsmart.processor.operations.impl.auth;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.sylavel.newsmart.data.Chest;
import com.sylavel.newsmart.data.models.user.UserModel;
import com.sylavel.newsmart.processor.operations.Operation;
import com.sylavel.newsmart.utils.Log;
import com.sylavel.newsmart.utils.MixpanelUtils;
import com.sylavel.newsmart.utils.errors.JustThrowable;

import java.io.IOException;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class SignOperation<Result> extends Operation<Result> {
    private static final String TAG = Log.getNormalizedTag(SignOperation.class);

    public SignOperation(Context context) {
        super(context);
    }

    @Override
    protected final void doWork() {
        try {
            UserModel userModel = doSignWork();
            saveAuthData();

            if (userModel != null) {
                Chest.UserInfo.setUser(userModel);

                Crashlytics.setUserIdentifier(String.valueOf(userModel.getId()));
            }
            // Gives SignOutOperation a fresh operation id so that a later sign-out can start.
            SignOutOperation.reset();
            onResult(userModel);

            finish();
        } catch (RetrofitError error) {
            Response response = error.getResponse();
            if (response != null) {
                Log.i(TAG, "{doWork}: response: " + response.toString());
                try {
                    onError(response);
                } catch (JustThrowable t) {
                    t.printStackTrace();
                    sendError(t);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A reply body that cannot be read is reported as error code 1500.
                    sendError(new JustThrowable(1500));
                }
            } else {
                sendError(new JustThrowable(1500));
            }
        }
    }

    protected void onResult(UserModel result) {
        MixpanelUtils.identifyUser(mContext, result);
    }

    protected abstract void saveAuthData();

    protected abstract UserModel doSignWork();

    protected abstract void onError(Response response) throws JustThrowable, IOException;
}
