/*
 * Keeps an editable copy of a user profile next to a snapshot of the user as it was when wrapped,
 * so that user edits can be told apart from fresh server data. The constructor copies every
 * profile field and clones the source into mOldUser. setAvatar and direct field edits change the
 * working copy, and merge folds in a refreshed UserModel without overwriting text fields the user
 * has edited. isUserDataChanged and isAvatarChanged report what differs from the snapshot, and
 * getUserModel builds a plain UserModel from the working fields. The parcel methods carry the
 * snapshot, the avatar Uri and the change flag through saved state.
 */
package com.sylavel.newsmart.ui.fragments.profile.util;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.sylavel.newsmart.data.models.user.UserModel;

public class UserModelWrapper extends UserModel implements Parcelable {
    private Uri mAvatarUri;
    /**
     * Snapshot taken once in the constructor; merge never replaces it, so every edit check
     * compares against the user as first wrapped.
     */
    private UserModel mOldUser;
    /**
     * Once set by setAvatar it is never cleared here, so from then on getAvatar and merge ignore
     * the plain avatar string.
     */
    private boolean mAvatarWasChanged = false;

    public UserModelWrapper(UserModel user) {
        super(user.getId());
        this.avatar = user.getAvatar();
        this.name = user.getName();
        this.email = user.getEmail();
        this.country = user.getCountry();
        this.biography = user.getBio();
        this.job = user.getJob();
        this.points = user.getPoints();
        this.level = user.getLevel();
        this.qualifiedLevelTestArticlesSize = user.getQualifiedLevelTestArticlesSize();
        this.customerAccountId = user.getCustomerAccountId();
        this.customerAccountName = user.getCustomerAccountName();
        this.customerAccountLogo = user.getCustomerAccountLogo();
        this.trial = user.isTrial();
        this.trialDaysLeft = user.getTrialDaysLeft();
        this.analyticsData = user.getAnalyticsData();
        // Cloned so that later changes to the caller's object cannot shift the baseline used by
        // isUserDataChanged.
        this.mOldUser = user.clone();
    }


    /**
     * Returns this wrapper for chaining. Points are never compared with the snapshot and always
     * take the refreshed value, and mOldUser is left as it was.
     */
    public UserModelWrapper merge(UserModel user) {
        // take the refreshed avatar location unless the user picked a new one
        if (!mAvatarWasChanged) {
            if (!TextUtils.isEmpty(user.getAvatar())) {
                this.mAvatarUri = Uri.parse(user.getAvatar());
                this.avatar = mAvatarUri.toString();
            } else {
                this.mAvatarUri = null;
                this.avatar = null;
            }
        }
        // update data if user didn't changed it
        if (TextUtils.equals(mOldUser.getName(), this.name)) {
            // Example: with snapshot name "Ann", a working name of "Anna" is kept, while an
            // unedited "Ann" becomes the refreshed name.
            this.name = user.getName();
        }
        if (TextUtils.equals(mOldUser.getEmail(), this.email)) {
            this.email = user.getEmail();
        }
        if (TextUtils.equals(mOldUser.getCountry(), this.country)) {
            this.country = user.getCountry();
        }
        if (TextUtils.equals(mOldUser.getBio(), this.biography)) {
            this.biography = user.getBio();
        }
        if (TextUtils.equals(mOldUser.getJob(), this.job)) {
            this.job = user.getJob();
        }
        // update user points
        this.points = user.getPoints();
        return this;
    }

    public UserModel setAvatar(Uri uri) {
        // Setting the flag makes getAvatar return this Uri as a string and stops merge from
        // overwriting it.
        mAvatarWasChanged = true;
        mAvatarUri = uri;
        return this;
    }

    @Override
    public String getAvatar() {
        return !mAvatarWasChanged ? avatar : mAvatarUri.toString();
    }

    public Uri getAvatarUri() {
        return mAvatarUri;
    }

    public UserModel getUserModel() {
        // The new model carries the working text fields and counters but not the avatar, which
        // callers read through getAvatar or getAvatarUri. analyticsData is passed as a clone, or
        // as null when it is absent.
        return new UserModel(getId()).setName(name)
                .setEmail(email)
                .setCountry(country)
                .setBiography(biography)
                .setJob(job)
                .setPoints(points)
                .setLevel(level)
                .setQualifiedLevelTestArticlesSize(qualifiedLevelTestArticlesSize)
                .setCustomerAccountId(customerAccountId)
                .setCustomerAccountName(customerAccountName)
                .setCustomerAccountLogo(customerAccountLogo)
                .setTrial(trial)
                .setTrialDaysLeft(trialDaysLeft)
                .setAnalyticsData(analyticsData == null ? null : analyticsData.clone());
    }

    public UserModel getOldUser() {
        // Hands out a clone rather than the stored baseline itself.
        return mOldUser.clone();
    }

    public boolean isAvatarChanged() {
        return mAvatarWasChanged;
    }

    public boolean isUserDataChanged() {
        // Compares only name, email, country, biography and job; TextUtils.equals treats two nulls
        // as equal.
        return !TextUtils.equals(mOldUser.getName(), name) ||
                !TextUtils.equals(mOldUser.getEmail(), email) ||
                !TextUtils.equals(mOldUser.getCountry(), country) ||
                !TextUtils.equals(mOldUser.getBio(), biography) ||
                !TextUtils.equals(mOldUser.getJob(), job);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // The Parcel constructor must read in exactly this order: superclass fields, then the
        // change flag byte, then the avatar Uri, then the snapshot.
        super.writeToParcel(dest, flags);
        dest.writeByte(this.mAvatarWasChanged ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.mAvatarUri, flags);
        dest.writeParcelable(this.mOldUser, flags);
    }

    protected UserModelWrapper(Parcel in) {
        super(in);
        this.mAvatarWasChanged = in.readByte() != 0;
        this.mAvatarUri = in.readParcelable(Uri.class.getClassLoader());
        this.mOldUser = in.readParcelable(UserModel.class.getClassLoader());
    }

    public static final Creator<UserModelWrapper> CREATOR = new Creator<UserModelWrapper>() {
        @Override
        public UserModelWrapper createFromParcel(@NonNull Parcel source) {
            return new UserModelWrapper(source);
        }

        @NonNull
        @Override
        public UserModelWrapper[] newArray(int size) {
            return new UserModelWrapper[size];
        }
    };
}
