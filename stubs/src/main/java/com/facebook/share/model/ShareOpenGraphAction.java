// Stand-in for the Facebook SDK's ShareOpenGraphAction, which can't be had here: an action type
// and its objects (each object's properties as a Bundle under its key).
package com.facebook.share.model;

import android.os.Bundle;

public final class ShareOpenGraphAction {

    final String mActionType;
    final Bundle mObjects;

    ShareOpenGraphAction(String actionType, Bundle objects) {
        mActionType = actionType;
        mObjects = objects;
    }

    public static class Builder {

        private String mActionType;
        private final Bundle mObjects = new Bundle();

        public Builder setActionType(String actionType) {
            mActionType = actionType;
            return this;
        }

        public Builder putObject(String key, ShareOpenGraphObject object) {
            mObjects.putBundle(key, object.mProperties);
            return this;
        }

        public ShareOpenGraphAction build() {
            return new ShareOpenGraphAction(mActionType, new Bundle(mObjects));
        }
    }
}
