// Stand-in for the Facebook SDK's ShareApi, which can't be had here (a social service): a share
// succeeds at once and nothing is posted anywhere.
package com.facebook.share;

import com.facebook.FacebookCallback;
import com.facebook.share.model.ShareContent;

public final class ShareApi {

    private ShareApi() {
    }

    public static void share(ShareContent shareContent, FacebookCallback<Sharer.Result> callback) {
        if (callback != null) {
            callback.onSuccess(new Sharer.Result());
        }
    }
}
