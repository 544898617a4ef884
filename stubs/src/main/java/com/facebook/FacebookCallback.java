// Stand-in for the Facebook SDK's FacebookCallback, which can't be had here: the result callback
// of the login and share stand-ins.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
