/*
 * Holds the article fields shared by ArticleModel and ServerArticleModel, with a plain getter and
 * setter for most of them. The two date getters differ: when the date is null, they store and
 * return a date one calendar year after the call, so the first call fixes the value for later
 * calls. The nested AnalyticsData is parsed from JSON by ArticleModel, turned back into JSON by
 * toString for storage, and parceled field by field. Constants name the content types and the
 * separator used to split content into paragraphs.
 */
package com.sylavel.newsmart.data.models.articles;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.StringDef;

import com.sylavel.newsmart.utils.gson.GsonUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Calendar;
import java.util.Date;

abstract public class BaseArticleModel {

    /**
     * The four content-type values. The ArticleContentType annotation below limits the Strings it
     * annotates to these.
     */
    public static final String TYPE_CUSTOM = "Custom";
    public static final String TYPE_ARTICLE = "Article";
    public static final String TYPE_VIDEO = "Video";
    public static final String TYPE_AUDIO = "Audio";

    /**
     * The Java literal holds backslash-r backslash-n twice. As a regex given to String.split,
     * those escapes match CR and LF, so paragraphs are split at one blank line in CRLF text.
     */
    public static final String PARAGRAPHS_DELIMITER = "\\r\\n\\r\\n";

    @StringDef({
            TYPE_ARTICLE,
            TYPE_VIDEO,
            TYPE_AUDIO,
            TYPE_CUSTOM
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ArticleContentType {}

    /**
     * The fields are protected so subclasses can fill them straight from a cursor or a parcel
     * without going through setters.
     */
    protected long id;
    protected String title;
    protected Date publishDate;
    /**
     * ArticleModel reads these three counts and the three finished counts as shorts from the
     * cursor, but they are held and parceled as int.
     */
    protected int vocabularyCount;
    protected int grammarCount;
    protected int readingCount;
    protected String description;
    protected String imageUrl;
    protected String author;
    protected String learningObjectives;
    protected int finishedGrammarCount;
    protected int finishedReadingCount;
    protected int finishedVocabularyCount;
    protected String contentType;
    protected String videoThumbnail;
    protected String videoUrl;
    protected String sourceUrl;
    protected String url;
    protected String shortUrl;
    protected Date wsjPublishDate;
    protected String sponsoredBy;
    protected String sponsoredLink;
    /**
     * Stored as the text "true" or "false", not as a number. ServerArticleModel writes it that way
     * and ArticleModel parses it back.
     */
    protected boolean savedForLater;
    /**
     * Can be null, for example on a server model with no analytics. ArticleModel replaces an empty
     * stored value with an empty instance.
     */
    protected AnalyticsData analyticsData;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getPublishDate() {
        // The fallback is assigned, not just returned, so later calls get the same Date instead of
        // a new one a moment later. ServerArticleModel stores this value in publish_date.
        if (publishDate == null) {
            // fall back to a date one year from now
            publishDate = createEmergencyDate();
        }

        return publishDate;
    }

    public void setPublishDate(Date publishDate) {
        this.publishDate = publishDate;
    }

    public int getVocabularyCount() {
        return vocabularyCount;
    }

    public void setVocabularyCount(int vocabularyCount) {
        this.vocabularyCount = vocabularyCount;
    }

    public int getGrammarCount() {
        return grammarCount;
    }

    public void setGrammarCount(int grammarCount) {
        this.grammarCount = grammarCount;
    }

    public int getReadingCount() {
        return readingCount;
    }

    public void setReadingCount(int readingCount) {
        this.readingCount = readingCount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getLearningObjectives() {
        return learningObjectives;
    }

    public void setLearningObjectives(String learningObjectives) {
        this.learningObjectives = learningObjectives;
    }

    public int getFinishedGrammarCount() {
        return finishedGrammarCount;
    }

    public void setFinishedGrammarCount(int finishedGrammarCount) {
        this.finishedGrammarCount = finishedGrammarCount;
    }

    public int getFinishedReadingCount() {
        return finishedReadingCount;
    }

    public void setFinishedReadingCount(int finishedReadingCount) {
        this.finishedReadingCount = finishedReadingCount;
    }

    public int getFinishedVocabularyCount() {
        return finishedVocabularyCount;
    }

    public void setFinishedVocabularyCount(int finishedVocabularyCount) {
        this.finishedVocabularyCount = finishedVocabularyCount;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getVideoThumbnail() {
        return videoThumbnail;
    }

    public void setVideoThumbnail(String videoThumbnail) {
        this.videoThumbnail = videoThumbnail;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    public void setShortUrl(String shortUrl) {
        this.shortUrl = shortUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSponsoredBy() {
        return sponsoredBy;
    }

    public void setSponsoredBy(String sponsoredBy) {
        this.sponsoredBy = sponsoredBy;
    }

    public String getSponsoredLink() {
        return sponsoredLink;
    }

    public void setSponsoredLink(String sponsoredLink) {
        this.sponsoredLink = sponsoredLink;
    }

    public Date getWsjPublishDate() {
        // Same caching fallback as getPublishDate. ServerArticleModel stores this value in
        // wsj_publish_date.
        if (wsjPublishDate == null) {
            // fall back to a date one year from now
            wsjPublishDate = createEmergencyDate();
        }

        return wsjPublishDate;
    }

    public void setWsjPublishDate(Date wsjPublishDate) {
        this.wsjPublishDate = wsjPublishDate;
    }

    public boolean isSavedForLater() {
        return savedForLater;
    }

    public void setSavedForLater(boolean savedForLater) {
        this.savedForLater = savedForLater;
    }

    public AnalyticsData getAnalyticsData() {
        // Returned as is, so callers must expect null on instances whose analytics were never set.
        return analyticsData;
    }

    private Date createEmergencyDate() {
        // Uses the current time in the default time zone. Adding one YEAR keeps month and day,
        // except that a leap day becomes the last day of February.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, 1);
        return calendar.getTime();
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    /**
     * Analytics record with no setters. ArticleModel fills it with Gson, or it is rebuilt from a
     * parcel.
     */
    public static final class AnalyticsData implements Parcelable {
        private String uuid;
        private String access;
        private String area;
        private int level;
        private String contentSource;
        private String created;
        private String updated;
        private String videoGuid;

        /**
         * Leaves every String null and level at 0. ArticleModel uses it when nothing was stored.
         */
        protected AnalyticsData() {}

        public String getUuid() {
            return uuid;
        }

        public String getAccess() {
            return access;
        }

        public String getArea() {
            return area;
        }

        public int getLevel() {
            return level;
        }

        public String getContentSource() {
            return contentSource;
        }

        public String getCreated() {
            return created;
        }

        public String getUpdated() {
            return updated;
        }

        public String getVideoGuid() {
            return videoGuid;
        }

        @Override
        public String toString() {
            // Produces the JSON that ServerArticleModel stores in analytics_data and that
            // ArticleModel parses back with the same Gson parser.
            return GsonUtil.getGsonParser().toJson(this);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.uuid);
            dest.writeString(this.access);
            dest.writeString(this.area);
            dest.writeInt(this.level);
            dest.writeString(this.contentSource);
            dest.writeString(this.created);
            dest.writeString(this.updated);
            dest.writeString(this.videoGuid);
        }

        public static final Creator<AnalyticsData> CREATOR = new Creator<AnalyticsData>() {
            @Override
            public AnalyticsData createFromParcel(Parcel source) {
                return new AnalyticsData(source);
            }

            @Override
            public AnalyticsData[] newArray(int size) {
                return new AnalyticsData[size];
            }
        };

        /**
         * A read out of step with writeToParcel would shift every later value into the wrong
         * field.
         */
        private AnalyticsData(Parcel in) {
            uuid = in.readString();
            access = in.readString();
            area = in.readString();
            level = in.readInt();
            contentSource = in.readString();
            created = in.readString();
            updated = in.readString();
            videoGuid = in.readString();
        }
    }
}
