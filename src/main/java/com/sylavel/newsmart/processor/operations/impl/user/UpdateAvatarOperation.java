/*
 * Uploads the avatar file at the given URI and stores the user model the server returns. If no
 * file exists at the URI's path, it sends an error instead of making the request.
 */
package com.sylavel.newsmart.processor.operations.impl.user;

import android.content.Context;
import android.net.Uri;

import com.sylavel.newsmart.data.Chest;
import com.sylavel.newsmart.data.models.user.UserModel;
import com.sylavel.newsmart.data.net.NewsmartApi;
import com.sylavel.newsmart.processor.operations.AuthOperation;
import com.sylavel.newsmart.utils.errors.JustThrowable;

import java.io.File;

import retrofit.RetrofitError;

public class UpdateAvatarOperation extends AuthOperation<UserModel> {

    private final Uri mAvatarUri;

    public UpdateAvatarOperation(Context context, Uri avatarUri) {
        super(context);
        mAvatarUri = avatarUri;
    }

    @Override
    protected void doAuthWork() throws RetrofitError {

        File file = new File(mAvatarUri.getPath());

        // The file check runs before any network call, so a missing file never reaches
        // NewsmartApi.
        if(!file.exists()){
            sendError(new JustThrowable(1550));
        } else {

            UserModel userModel = NewsmartApi.updateAvatar(file);
            // Chest is updated only for a non-null model, but the result is sent either way, so
            // callers can receive null.
            if (userModel != null) {
                Chest.UserInfo.setUser(userModel);
            }

            sendResult(userModel);

            finish();
        }
    }

}
