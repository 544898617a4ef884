// Stand-in for the Facebook SDK's ShareOpenGraphContent, which can't be had here: an Open Graph
// action and its preview property name; Parcelable, as the app keeps it in saved state.
package com.facebook.share.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class ShareOpenGraphContent extends ShareContent implements Parcelable {

    private final String mPreviewPropertyName;
    private final ShareOpenGraphAction mAction;

    private ShareOpenGraphContent(String previewPropertyName, ShareOpenGraphAction action) {
        mPreviewPropertyName = previewPropertyName;
        mAction = action;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the preview property name, action type and object bundle are parcelled here, unlike
        // the Facebook SDK's class, which also carries the shared content's URL, people, place and
        // ref fields.
        dest.writeString(mPreviewPropertyName);
        dest.writeString(mAction == null ? null : mAction.mActionType);
        dest.writeBundle(mAction == null ? null : mAction.mObjects);
    }

    public static final Creator<ShareOpenGraphContent> CREATOR = new Creator<ShareOpenGraphContent>() {
        @Override
        public ShareOpenGraphContent createFromParcel(Parcel source) {
            String previewPropertyName = source.readString();
            String actionType = source.readString();
            Bundle objects = source.readBundle(ShareOpenGraphContent.class.getClassLoader());
            ShareOpenGraphAction action = objects == null ? null : new ShareOpenGraphAction(actionType, objects);
            return new ShareOpenGraphContent(previewPropertyName, action);
        }

        @Override
        public ShareOpenGraphContent[] newArray(int size) {
            return new ShareOpenGraphContent[size];
        }
    };

    public static class Builder {

        private String mPreviewPropertyName;
        private ShareOpenGraphAction mAction;

        public Builder setPreviewPropertyName(String previewPropertyName) {
            mPreviewPropertyName = previewPropertyName;
            return this;
        }

        public Builder setAction(ShareOpenGraphAction action) {
            mAction = action;
            return this;
        }

        public ShareOpenGraphContent build() {
            return new ShareOpenGraphContent(mPreviewPropertyName, mAction);
        }
    }
}
