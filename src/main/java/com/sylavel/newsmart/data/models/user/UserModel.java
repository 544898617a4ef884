/*
 * Holds one user's profile, points, level, corporate-account and trial state, plus a nested
 * AnalyticsData block with per-skill point counters and tracking fields, and lets both travel
 * between Android components as Parcelables. Setters return this, so a model can be built in one
 * chained expression after the id-only constructor. clone gives an independent copy that includes
 * a fresh AnalyticsData, so a caller can change the copy without touching the original. Both
 * classes write their fields to a Parcel and read them back in one fixed order, and changing
 * either side alone corrupts every field after the change.
 */
package com.sylavel.newsmart.data.models.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.sylavel.newsmart.utils.gson.GsonUtil;

public class UserModel implements Parcelable {

    /**
     * Only the two constructors assign the id and there is no setter, so a model's identity is
     * fixed once it is built.
     */
    private long id;
    protected String avatar;
    protected String name;
    protected String email;
    protected String country;
    protected String biography;
    protected String job;
    protected long points;
    protected int level;
    protected int qualifiedLevelTestArticlesSize;
    protected long customerAccountId;
    protected String customerAccountName;
    protected String customerAccountLogo;
    protected int trialDaysLeft;
    protected boolean trial;
    /**
     * May be null, for example on a model built with the id-only constructor before
     * setAnalyticsData is called.
     */
    protected AnalyticsData analyticsData;

    public UserModel(long id) {
        this.id = id;
    }

    public UserModel setAvatar(String avatar) {
        this.avatar = avatar;
        return this;
    }

    public UserModel setName(String name) {
        this.name = name;
        return this;
    }

    public UserModel setEmail(String email) {
        this.email = email;
        return this;
    }

    public UserModel setCountry(String country) {
        this.country = country;
        return this;
    }

    public UserModel setBiography(String biography) {
        this.biography = biography;
        return this;
    }

    public UserModel setJob(String job) {
        this.job = job;
        return this;
    }

    public UserModel setPoints(long points) {
        this.points = points;
        return this;
    }

    /**
     * Adds to the nested AnalyticsData counter, not to the top-level points field, so
     * analyticsData must be set first or this throws NullPointerException. For example, 40
     * vocabulary points plus 5 gives 45.
     */
    public UserModel incVocabularyPointsBy(long addedPoints) {
        analyticsData.vocabularyPoints += addedPoints;
        return this;
    }

    public UserModel incGrammarPointsBy(long addedPoints) {
        analyticsData.grammarPoints += addedPoints;
        return this;
    }

    public UserModel incReadingPointsBy(long addedPoints) {
        analyticsData.readingPoints += addedPoints;
        return this;
    }

    public UserModel setLevel(int level) {
        this.level = level;
        return this;
    }

    public UserModel setQualifiedLevelTestArticlesSize(int qualifiedLevelTestArticlesSize) {
        this.qualifiedLevelTestArticlesSize = qualifiedLevelTestArticlesSize;
        return this;
    }

    public UserModel setCustomerAccountId(long customerAccountId) {
        this.customerAccountId = customerAccountId;
        return this;
    }

    public UserModel setCustomerAccountLogo(String customerAccountLogo) {
        this.customerAccountLogo = customerAccountLogo;
        return this;
    }

    public UserModel setCustomerAccountName(String customerAccountName) {
        this.customerAccountName = customerAccountName;
        return this;
    }

    public UserModel setTrial(boolean trial) {
        this.trial = trial;
        return this;
    }

    public UserModel setTrialDaysLeft(int trialDaysLeft) {
        this.trialDaysLeft = trialDaysLeft;
        return this;
    }

    public UserModel setAnalyticsData(AnalyticsData analyticsData) {
        this.analyticsData = analyticsData;
        return this;
    }

    public long getId() {
        return id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getCountry() {
        return country;
    }

    public String getBio() {
        return biography;
    }

    public String getJob() {
        return job;
    }

    public long getPoints() {
        return points;
    }

    public long getCustomerAccountId() {
        return customerAccountId;
    }

    /**
     * Treats -1 as having no customer account and returns null for it; any other value, including
     * 0, comes back as decimal text, so 42 becomes "42".
     */
    public String getCustomerAccountIdString() {
        return customerAccountId == -1 ? null : Long.toString(customerAccountId);
    }

    public String getCustomerAccountLogo() {
        return customerAccountLogo;
    }

    public String getCustomerAccountName() {
        return customerAccountName;
    }

    public int getLevel() {
        return level;
    }

    public int getQualifiedLevelTestArticlesSize() {
        return qualifiedLevelTestArticlesSize;
    }

    public boolean isTrial() {
        return trial;
    }

    public int getTrialDaysLeft() {
        return trialDaysLeft;
    }

    /**
     * Any id of 0 or more counts as corporate; a model built with the id-only constructor holds 0
     * until setCustomerAccountId is called, so it reports true.
     */
    public boolean isCorporate() {
        return customerAccountId > -1;
    }

    public AnalyticsData getAnalyticsData() {
        return analyticsData;
    }

    /**
     * Copies each field into a new instance. String fields share the same immutable objects, while
     * analyticsData is cloned, so incrementing points on the copy leaves the original's counters
     * unchanged.
     */
    @Override
    public UserModel clone() {
        UserModel userModel = new UserModel(id);
        userModel.avatar = avatar;
        userModel.name = name;
        userModel.email = email;
        userModel.country = country;
        userModel.biography = biography;
        userModel.job = job;
        userModel.points = points;
        userModel.level = level;
        userModel.qualifiedLevelTestArticlesSize = qualifiedLevelTestArticlesSize;
        userModel.customerAccountId = customerAccountId;
        userModel.customerAccountName = customerAccountName;
        userModel.customerAccountLogo = customerAccountLogo;
        userModel.trial = trial;
        userModel.trialDaysLeft = trialDaysLeft;
        // Keeps a missing analytics block missing instead of calling clone on null.
        userModel.analyticsData = analyticsData == null ? null : analyticsData.clone();
        return userModel;
    }

    /**
     * Per-user analytics values. The no-arg constructor is private, so within the shown code new
     * instances come only from clone or from a Parcel. placementTestLevel is the only field with a
     * setter, and the three point counters change only through UserModel's inc methods.
     */
    public static final class AnalyticsData implements Parcelable {

        private String guid;
        private int placementTestLevel;
        private long vocabularyPoints;
        private long grammarPoints;
        private long readingPoints;
        private String countryCode;
        private String paymentStatus;
        private String commerceId;

        private String lastBadge;

        private AnalyticsData() {
            // left blank intentionally
        }

        public String getGuid() {
            return guid;
        }

        public int getPlacementTestLevel() {
            return placementTestLevel;
        }

        public void setPlacementTestLevel(int placementTestLevel) {
            this.placementTestLevel = placementTestLevel;
        }

        public long getVocabularyPoints() {
            return vocabularyPoints;
        }

        public long getGrammarPoints() {
            return grammarPoints;
        }

        public long getReadingPoints() {
            return readingPoints;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public String getPaymentStatus() {
            return paymentStatus;
        }

        public String getCommerceId() {
            return commerceId;
        }

        public String getLastBadge() {
            return lastBadge;
        }

        /**
         * Joins the three skill counters with "|" in vocabulary, grammar, reading order, so the
         * values 12, 5 and 30 give "12|5|30".
         */
        public String getScore() {
            return vocabularyPoints + "|" + grammarPoints + "|" + readingPoints;
        }

        @Override
        public AnalyticsData clone() {
            AnalyticsData analyticsData = new AnalyticsData();
            analyticsData.guid = guid;
            analyticsData.placementTestLevel = placementTestLevel;
            analyticsData.vocabularyPoints = vocabularyPoints;
            analyticsData.grammarPoints = grammarPoints;
            analyticsData.readingPoints = readingPoints;
            analyticsData.countryCode = countryCode;
            analyticsData.paymentStatus = paymentStatus;
            analyticsData.commerceId = commerceId;
            analyticsData.lastBadge = lastBadge;
            return analyticsData;
        }

        /**
         * Renders the object as JSON with the app's shared Gson parser instead of the default
         * class-and-hash text.
         */
        @Override
        public String toString() {
            return GsonUtil.getGsonParser().toJson(this);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order here must match the read order in the Parcel constructor below: guid,
         * placementTestLevel, the three counters, then the four remaining strings.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.guid);
            dest.writeInt(this.placementTestLevel);
            dest.writeLong(this.vocabularyPoints);
            dest.writeLong(this.grammarPoints);
            dest.writeLong(this.readingPoints);
            dest.writeString(this.countryCode);
            dest.writeString(this.paymentStatus);
            dest.writeString(this.commerceId);
            dest.writeString(this.lastBadge);
        }

        /**
         * Reads values back in exactly the order writeToParcel wrote them. A Parcel stores no
         * field names, so one mismatch shifts every later value.
         */
        protected AnalyticsData(Parcel in) {
            this.guid = in.readString();
            this.placementTestLevel = in.readInt();
            this.vocabularyPoints = in.readLong();
            this.grammarPoints = in.readLong();
            this.readingPoints = in.readLong();
            this.countryCode = in.readString();
            this.paymentStatus = in.readString();
            this.commerceId = in.readString();
            this.lastBadge = in.readString();
        }

        /**
         * Android finds this through the field name CREATOR when readParcelable or a Bundle
         * rebuilds an AnalyticsData.
         */
        public static final Parcelable.Creator<AnalyticsData> CREATOR = new Parcelable.Creator<AnalyticsData>() {
            @Override
            public AnalyticsData createFromParcel(Parcel source) {
                return new AnalyticsData(source);
            }

            @Override
            public AnalyticsData[] newArray(int size) {
                return new AnalyticsData[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mirrors the Parcel constructor's read order field by field, with analyticsData written last.
     */
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.avatar);
        dest.writeString(this.name);
        dest.writeString(this.email);
        dest.writeString(this.country);
        dest.writeString(this.biography);
        dest.writeString(this.job);
        dest.writeLong(this.points);
        dest.writeInt(this.level);
        dest.writeInt(this.qualifiedLevelTestArticlesSize);
        dest.writeLong(this.customerAccountId);
        dest.writeString(this.customerAccountName);
        dest.writeString(this.customerAccountLogo);
        dest.writeInt(this.trialDaysLeft);
        // trial is stored as one byte, 1 for true and 0 for false, and the reader treats any
        // nonzero byte as true.
        dest.writeByte((byte) (this.trial ? 1 : 0));
        // writeParcelable records the class name before the data and writes a null marker when
        // analyticsData is null, so a missing block comes back as null after the round trip.
        dest.writeParcelable(this.analyticsData, flags);
    }

    protected UserModel(Parcel in) {
        this.id = in.readLong();
        this.avatar = in.readString();
        this.name = in.readString();
        this.email = in.readString();
        this.country = in.readString();
        this.biography = in.readString();
        this.job = in.readString();
        this.points = in.readLong();
        this.level = in.readInt();
        this.qualifiedLevelTestArticlesSize = in.readInt();
        this.customerAccountId = in.readLong();
        this.customerAccountName = in.readString();
        this.customerAccountLogo = in.readString();
        this.trialDaysLeft = in.readInt();
        this.trial = in.readByte() != 0;
        // AnalyticsData's class loader lets readParcelable resolve the class name written by
        // writeParcelable and reach its CREATOR.
        this.analyticsData = in.readParcelable(AnalyticsData.class.getClassLoader());
    }

    /**
     * Used by Android to rebuild a UserModel from a Parcel, for example from Intent extras or a
     * Bundle.
     */
    public static final Parcelable.Creator<UserModel> CREATOR = new Parcelable.Creator<UserModel>() {
        @NonNull
        @Override
        public UserModel createFromParcel(@NonNull Parcel source) {
            return new UserModel(source);
        }

        @NonNull
        @Override
        public UserModel[] newArray(int size) {
            return new UserModel[size];
        }
    };
}
