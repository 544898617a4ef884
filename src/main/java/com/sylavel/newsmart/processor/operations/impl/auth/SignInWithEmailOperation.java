/*
 * Signs in with email and password through the shared sign-in flow. It then saves the email as the
 * login and marks the account as authorized via email.
 */
package com.sylavel.newsmart.processor.operations.impl.auth;

import android.content.Context;

import com.sylavel.newsmart.data.Chest;
import com.sylavel.newsmart.data.models.user.UserModel;
import com.sylavel.newsmart.data.net.NewsmartApi;

public class SignInWithEmailOperation extends BaseSignInOperation {

    private final String mEmail;
    private final String mPassword;

    public SignInWithEmailOperation(Context context, String email, String password) {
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
        // SignOperation calls this first, and a RetrofitError thrown here reaches its error
        // handling.
        return NewsmartApi.signIn(mEmail, mPassword);
    }
}
