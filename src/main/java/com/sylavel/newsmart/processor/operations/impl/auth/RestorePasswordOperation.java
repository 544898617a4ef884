/*
 * Asks the server to send a password reset for one email and maps failures to error codes. A 422
 * reply becomes 1004; any other status, or no response at all, becomes 1500.
 */
package com.sylavel.newsmart.processor.operations.impl.auth;

import android.content.Context;

import com.sylavel.newsmart.data.net.NewsmartApi;
import com.sylavel.newsmart.processor.operations.Operation;
import com.sylavel.newsmart.utils.errors.JustThrowable;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class RestorePasswordOperation extends Operation<Void> {

    private final String mEmail;

    public RestorePasswordOperation(Context context, String email) {
        super(context);

        mEmail = email;
    }

    @Override
    protected void doWork() {
        try {
            NewsmartApi.restorePassword(mEmail);

            // The result type is Void, so null is the only value to send.
            sendResult(null);
            finish();
        } catch (RetrofitError error) {
            // getResponse() is null when no HTTP reply arrived, for example on a network failure.
            Response response = error.getResponse();

            if (response != null && response.getStatus() == 422) {
                sendError(new JustThrowable(1004));
            } else {
                sendError(new JustThrowable(1500));
            }
        }
    }
}
