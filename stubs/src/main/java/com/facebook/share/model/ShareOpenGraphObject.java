// Stand-in for the Facebook SDK's ShareOpenGraphObject, which can't be had here: an Open Graph
// object's properties, kept in a Bundle.
package com.facebook.share.model;

import android.os.Bundle;

public final class ShareOpenGraphObject {

    final Bundle mProperties;

    ShareOpenGraphObject(Bundle properties) {
        mProperties = properties;
    }

    public static class Builder {

        private final Bundle mProperties = new Bundle();

        public Builder putString(String key, String value) {
            mProperties.putString(key, value);
            return this;
        }

        public ShareOpenGraphObject build() {
            return new ShareOpenGraphObject(new Bundle(mProperties));
        }
    }
}
