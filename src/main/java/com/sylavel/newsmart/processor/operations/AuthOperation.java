/*
 * Turns failures from a subclass's network work into error signals on the operation's subscriber.
 * doWork runs doAuthWork and sorts what it throws: a Retrofit error without an HTTP response
 * becomes code 1500, a 401 status signs the user out, and any other status goes to the overridable
 * onNetStatus.
 */
package com.sylavel.newsmart.processor.operations;

import android.content.Context;

import com.sylavel.newsmart.processor.operations.impl.auth.SignOutOperation;
import com.sylavel.newsmart.utils.Log;
import com.sylavel.newsmart.utils.errors.JustThrowable;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class AuthOperation<T> extends Operation<T> {

    private static final String TAG = Log.getNormalizedTag(AuthOperation.class);

    public AuthOperation(Context context) {
        super(context);
    }

    @Override
    protected final void doWork() {
        try {
            doAuthWork();
        } catch (RetrofitError error) {
            error.printStackTrace();
            Response response = error.getResponse();
            // No response means there is no HTTP status to inspect, so the same generic code as
            // the default status handler is sent.
            if (response == null) {
                sendError(new JustThrowable(1500));
            } else {
                int status = response.getStatus();
                switch (status) {
                    case 401:
                        // On a 401 no error is sent, so the subscriber gets neither onError nor
                        // onCompleted from this branch.
                        SignOutOperation.performSignOut(mContext);
                        break;
                    default:
                        onNetStatus(status);
                        break;
                }
            }
        } catch (JustThrowable e) {
            sendError(e);
        }
    }

    /**
     * Hook for statuses other than 401; by default, for example, a 500 also ends up as
     * JustThrowable(1500).
     */
    protected void onNetStatus(int status) {
        sendError(new JustThrowable(1500));
    }

    protected abstract void doAuthWork() throws RetrofitError, JustThrowable;
}
