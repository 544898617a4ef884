/*
 * Fills in the SignOperation hooks for an invite request keyed by an email: saveAuthData stores
 * the email as the login in Chest.AuthInfo, doSignWork yields no user model, onResult reports a
 * null result, and onError turns the failed response into a JustThrowable.
 */
package com.sylavel.newsmart.processor.operations.impl;

import android.content.Context;

import com.sylavel.newsmart.data.Chest;
import com.sylavel.newsmart.data.models.errors.SimpleError;
import com.sylavel.newsmart.data.models.user.UserModel;
import com.sylavel.newsmart.processor.operations.impl.auth.SignOperation;
import com.sylavel.newsmart.utils.Log;
import com.sylavel.newsmart.utils.StringUtils;
import com.sylavel.newsmart.utils.errors.JustThrowable;
import com.sylavel.newsmart.utils.gson.GsonUtil;

import java.io.IOException;

import retrofit.client.Response;

@Deprecated
public class RequestInviteOperation extends SignOperation<Void> {

    private static final String TAG = Log.getNormalizedTag(RequestInviteOperation.class);
    private final String mEmail;

    public RequestInviteOperation(Context context, String email) {
        super(context);
        mEmail = email;
    }

    @Override
    protected void saveAuthData() {
        Chest.AuthInfo.setLogin(mEmail);
    }

    @Override
    protected UserModel doSignWork() {
        return null;
    }

    @Override
    protected void onResult(UserModel result) {
        // The result type is Void, so null is the only value there is to send.
        sendResult(null);
    }

    @Override
    protected void onError(Response response) throws JustThrowable, IOException {
        // A 406 response carries a JSON body parsed as SimpleError, whose error text becomes the
        // message; any other status is reported with a code-only JustThrowable.
        if (response.getStatus() == 406) {
            String errorJson = StringUtils.convertStreamToString(response.getBody().in());
            String errorString = GsonUtil.getGsonParser().fromJson(errorJson, SimpleError.class)
                    .getError();
            sendError(new JustThrowable(errorString));
        } else {
            sendError(new JustThrowable(1500));
        }
    }
}
