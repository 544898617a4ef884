/*
 * Shared result and error handling for sign-in operations. Success delivers the user's name as the
 * result, and a failed HTTP reply becomes a JustThrowable.
 */
package com.sylavel.newsmart.processor.operations.impl.auth;

import android.content.Context;

import com.sylavel.newsmart.data.models.errors.SimpleError;
import com.sylavel.newsmart.data.models.user.UserModel;
import com.sylavel.newsmart.utils.StringUtils;
import com.sylavel.newsmart.utils.errors.JustThrowable;
import com.sylavel.newsmart.utils.gson.GsonUtil;

import java.io.IOException;

import retrofit.client.Response;

public abstract class BaseSignInOperation extends SignOperation<String> {

    public BaseSignInOperation(Context context) {
        super(context);
    }

    @Override
    protected void onResult(UserModel result) {
        // The base call identifies the user in Mixpanel before the name is sent.
        super.onResult(result);

        sendResult(result.getName());
    }

    @Override
    protected void onError(Response response) throws JustThrowable, IOException {
        // A 401 body is parsed as SimpleError and its message is sent. Any other status maps to
        // error code 1500.
        if (response.getStatus() == 401) {
            String responseToString = StringUtils
                    .convertStreamToString(response.getBody().in());
            SimpleError error = GsonUtil.getGsonParser().fromJson(responseToString,
                    SimpleError.class);
            String errorMessage = error.getError();

            sendError(new JustThrowable(errorMessage));
        } else {
            sendError(new JustThrowable(1500));
        }
    }
}
