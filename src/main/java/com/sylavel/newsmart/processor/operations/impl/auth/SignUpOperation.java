/*
 * Registers a new account with email and password through the shared sign-in flow. Success sends a
 * null result. A 422 reply is parsed into SignUpComplexError and sent as the result rather than as
 * an error, so subscribers tell the two outcomes apart by whether the result is null. Other
 * failures send error code 1500.
 */
package com.sylavel.newsmart.processor.operations.impl.auth;

import android.content.Context;

import com.sylavel.newsmart.data.Chest;
import com.sylavel.newsmart.data.models.auth.SignUpComplexError;
import com.sylavel.newsmart.data.models.user.UserModel;
import com.sylavel.newsmart.data.net.NewsmartApi;
import com.sylavel.newsmart.utils.MixpanelUtils;
import com.sylavel.newsmart.utils.StringUtils;
import com.sylavel.newsmart.utils.errors.JustThrowable;
import com.sylavel.newsmart.utils.gson.GsonUtil;

import java.io.IOException;

import retrofit.client.Response;

public class SignUpOperation extends SignOperation<SignUpComplexError> {

    private final String mEmail;
    private final String mPassword;

    public SignUpOperation(Context context, String email, String password) {
        super(context);

        mEmail = email;
        mPassword = password;
    }

    @Override
    protected void saveAuthData() {
        Chest.AuthInfo.setLogin(mEmail);
        Chest.AuthInfo.setAuthorizedViaEmail(true);
    }

    @Override
    protected UserModel doSignWork() {
        return NewsmartApi.signUp(mEmail, mPassword);
    }

    @Override
    protected void onResult(UserModel result) {
        // Mixpanel identifies the user in the base call first, then records the trial
        // registration.
        super.onResult(result);

        MixpanelUtils.trackRegisteredForTrial(mContext);
        sendResult(null);
    }

    @Override
    protected void onError(Response response) throws JustThrowable, IOException {
        if (response.getStatus() == 422) {
            String responseToString = StringUtils
                    .convertStreamToString(response.getBody().in());
            SignUpComplexError result = GsonUtil.getGsonParser().fromJson(responseToString,
                    SignUpComplexError.class);

            // This reaches the subscriber's result path, not its error path.
            sendResult(result);
        } else {
            sendError(new JustThrowable(1500));
        }
    }
}
