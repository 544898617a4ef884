/*
 * Base for the progress row models. It holds the UserProgressModel that their getters read, which
 * stays null until setProgressModel is called.
 */
package com.sylavel.newsmart.ui.adapters.profile.progress.delegates;

import android.support.annotation.NonNull;

import com.sylavel.newsmart.data.models.progress.UserProgressModel;
import com.sylavel.newsmart.utils.adapters.model.DelegateAdapterDataModel;

public abstract class ProgressDelegateModel implements DelegateAdapterDataModel {

    private UserProgressModel mProgressModel;

    /**
     * Both accessors synchronize on this instance, so a model set on one thread is visible when
     * read on another.
     */
    public synchronized void setProgressModel(@NonNull UserProgressModel progressModel) {
        mProgressModel = progressModel;
    }

    public synchronized UserProgressModel getProgressModel() {
        return mProgressModel;
    }
}
