/*
 * Signs in with a Facebook access token, optionally paired with an email, through the shared
 * sign-in flow. A 406 reply gets its own error code, and other failures fall back to the base
 * handling.
 */
package com.sylavel.newsmart.processor.operations.impl.auth;

import android.content.Context;
import android.text.TextUtils;

import com.sylavel.newsmart.data.Chest;
import com.sylavel.newsmart.data.models.user.UserModel;
import com.sylavel.newsmart.data.net.NewsmartApi;
import com.sylavel.newsmart.utils.Log;
import com.sylavel.newsmart.utils.errors.JustThrowable;

import java.io.IOException;

import retrofit.client.Response;

public class SignInWithFacebookOperation extends BaseSignInOperation {
    private static final String TAG = Log.getNormalizedTag(SignInWithFacebookOperation.class);

    private final String mEmail;
    private final String mFacebookToken;

    public SignInWithFacebookOperation(Context context, String facebookToken) {
        // With no email, doSignWork picks the token-only sign-in call.
        this(context, null, facebookToken);
    }

    public SignInWithFacebookOperation(Context context, String email, String facebookToken) {
        super(context);

        mEmail = email;
        mFacebookToken = facebookToken;
    }

    @Override
    protected UserModel doSignWork() {
        UserModel userModel;

        // TextUtils.isEmpty treats null and "" alike, so both select the token-only call.
        if (TextUtils.isEmpty(mEmail)) {
            userModel = NewsmartApi.signInWithFacebook(mFacebookToken);
        } else {
            userModel = NewsmartApi.signInWithFacebook(mEmail, mFacebookToken);
        }
        // The token is stored only after the server call returns; a RetrofitError skips this line.
        Chest.AuthInfo.setFacebookToken(mFacebookToken);

        return userModel;
    }

    @Override
    protected void onError(Response response) throws JustThrowable, IOException {
        if (response.getStatus() == 406) {
            sendError(new JustThrowable(406));
        } else {
            super.onError(response);
        }
    }

    @Override
    protected void saveAuthData() {
        // The login is set to mEmail even when it is null, as it is after the one-argument
        // constructor.
        Chest.AuthInfo.setLogin(mEmail);
        Chest.AuthInfo.setFacebookToken(mFacebookToken);
    }
}
