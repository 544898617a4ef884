/*
 * Builds an article from one row of the articles table, can also load its read-next links as
 * further articles, and passes it between components as a Parcel. The cursor constructor turns
 * stored forms back into fields: it splits the content text into paragraphs, parses the saved flag
 * from text and parses the analytics JSON with Gson. The two-argument constructor runs that first,
 * then queries the content resolver once for each linked id. writeToParcel and the Parcel
 * constructor must stay in step, and nested read-next articles travel inside the same parcel.
 */
package com.sylavel.newsmart.data.models.articles;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.sylavel.newsmart.provider.NewsmartContract;
import com.sylavel.newsmart.utils.gson.GsonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ArticleModel extends BaseArticleModel implements Parcelable {

    /**
     * Paragraphs of the body, or null when the row's content column was null.
     */
    protected String[] content;
    /**
     * Linked articles. Either constructor leaves this non-null, and it goes one level deep because
     * each link is built without its own links.
     */
    protected List<ArticleModel> readNext;

    public ArticleModel(Cursor cursor) {
        id = cursor.getLong(cursor.getColumnIndex("_id"));
        title = cursor.getString(cursor.getColumnIndex("title"));
        // A Date is always built here, so the base class's null fallback never applies to rows
        // read this way.
        publishDate = new Date(cursor.getLong(cursor.getColumnIndex("publish_date")));
        vocabularyCount = cursor.getShort(cursor.getColumnIndex("vocabulary_count"));
        grammarCount = cursor.getShort(cursor.getColumnIndex("grammar_count"));
        readingCount = cursor.getShort(cursor.getColumnIndex("reading_count"));
        description = cursor.getString(cursor.getColumnIndex("description"));
        imageUrl = cursor.getString(cursor.getColumnIndex("image_url"));
        author = cursor.getString(cursor.getColumnIndex("author"));
        String contentStr = cursor.getString(cursor.getColumnIndex("content"));
        if (contentStr != null) {
            // The delimiter works as a regex that matches a blank line in CRLF text, so
            // "A\r\n\r\nB" gives {"A", "B"}. split also drops trailing empty strings.
            content = contentStr.split(PARAGRAPHS_DELIMITER);
        }
        learningObjectives = cursor.getString(cursor.getColumnIndex("learning_objectives"));
        finishedGrammarCount = cursor.getShort(cursor.getColumnIndex("finished_grammar_count"));
        finishedReadingCount = cursor.getShort(cursor.getColumnIndex("finished_reading_count"));
        finishedVocabularyCount = cursor.getShort(cursor.getColumnIndex("finished_vocabulary_count"));
        contentType = cursor.getString(cursor.getColumnIndex("content_type"));
        videoThumbnail = cursor.getString(cursor.getColumnIndex("video_thumbnail"));
        videoUrl = cursor.getString(cursor.getColumnIndex("video_url"));
        sourceUrl = cursor.getString(cursor.getColumnIndex("source_url"));
        url = cursor.getString(cursor.getColumnIndex("url"));
        shortUrl = cursor.getString(cursor.getColumnIndex("short_url"));
        wsjPublishDate = new Date(cursor.getLong(cursor.getColumnIndex("wsj_publish_date")));
        sponsoredBy = cursor.getString(cursor.getColumnIndex("sponsored_by"));
        sponsoredLink = cursor.getString(cursor.getColumnIndex("sponsored_link"));
        // The column holds text such as "true". parseBoolean gives true only for "true" in any
        // letter case, and false for anything else, including null.
        savedForLater = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("saved_for_later")));
        String analyticsDataStr = cursor.getString(cursor.getColumnIndex("analytics_data"));
        // A null or empty column yields an AnalyticsData with every field unset, so a cursor-built
        // article never has null analytics.
        if (TextUtils.isEmpty(analyticsDataStr)) {
            analyticsData = new AnalyticsData();
        } else {
            analyticsData = GsonUtil.getGsonParser().fromJson(analyticsDataStr, AnalyticsData.class);
        }

        // Starts empty with room for two links. The resolver constructor appends to it.
        readNext = new ArrayList<>(2);
    }

    public ArticleModel(Cursor cursor, ContentResolver contentResolver) {
        this(cursor);

        // Expected to hold comma-separated article ids. For example, "12,34" leads to two queries
        // in that order.
        String readNextStr = cursor.getString(cursor.getColumnIndex("read_next"));
        if (!TextUtils.isEmpty(readNextStr) && contentResolver != null) {
            String[] ids = readNextStr.split(",");
            for (String id : ids) {
                // An id that is not a plain decimal long, including one with a space as in "12,
                // 34", makes parseLong throw NumberFormatException and aborts the constructor.
                Cursor articleCursor = contentResolver.query(NewsmartContract.Articles.buildUriById(Long.parseLong(id)), null, null, null, null);
                // An id with no matching row is skipped, so readNext can be shorter than the id
                // list.
                if (articleCursor.moveToFirst()) {
                    // The one-argument constructor keeps linked articles from loading their own
                    // links, so this never recurses.
                    ArticleModel model = new ArticleModel(articleCursor);
                    readNext.add(model);
                }
                // Only the per-id cursor is closed here. The caller's cursor stays open at its
                // current position.
                articleCursor.close();
            }
        }
    }

    @Nullable
    public String[] getContent() {
        return content;
    }

    public List<ArticleModel> getReadNext() {
        return readNext;
    }

    public final static Creator<ArticleModel> CREATOR = new Creator<ArticleModel>() {
        @Override
        public ArticleModel createFromParcel(@NonNull Parcel source) {
            return new ArticleModel(source);
        }

        @Override
        @NonNull
        public ArticleModel[] newArray(int size) {
            return new ArticleModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order must match ArticleModel(Parcel) exactly. publishDate, wsjPublishDate and
     * savedForLater are written as well. An unparceled copy therefore keeps savedForLater and both
     * dates.
     */
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeInt(vocabularyCount);
        dest.writeInt(grammarCount);
        dest.writeInt(readingCount);
        dest.writeString(description);
        dest.writeString(imageUrl);
        dest.writeString(author);
        dest.writeString(learningObjectives);
        dest.writeInt(finishedGrammarCount);
        dest.writeInt(finishedReadingCount);
        dest.writeInt(finishedVocabularyCount);
        dest.writeString(contentType);
        dest.writeString(videoThumbnail);
        dest.writeString(videoUrl);
        dest.writeString(sourceUrl);
        dest.writeString(sponsoredBy);
        dest.writeString(sponsoredLink);
        dest.writeString(url);
        dest.writeString(shortUrl);
        dest.writeSerializable(publishDate);
        dest.writeSerializable(wsjPublishDate);
        dest.writeByte((byte) (savedForLater ? 1 : 0));
        // Each linked article is written through its own writeToParcel, nested list included.
        dest.writeTypedList(readNext);
        dest.writeStringArray(content);
        dest.writeParcelable(analyticsData, flags);
    }

    protected ArticleModel(Parcel in) {
        id = in.readLong();
        title = in.readString();
        vocabularyCount = in.readInt();
        grammarCount = in.readInt();
        readingCount = in.readInt();
        description = in.readString();
        imageUrl = in.readString();
        author = in.readString();
        learningObjectives = in.readString();
        finishedGrammarCount = in.readInt();
        finishedReadingCount = in.readInt();
        finishedVocabularyCount = in.readInt();
        contentType = in.readString();
        videoThumbnail = in.readString();
        videoUrl = in.readString();
        sourceUrl = in.readString();
        sponsoredBy = in.readString();
        sponsoredLink = in.readString();
        url = in.readString();
        shortUrl = in.readString();
        publishDate = (Date) in.readSerializable();
        wsjPublishDate = (Date) in.readSerializable();
        savedForLater = in.readByte() != 0;
        // Reads back what writeTypedList wrote, using CREATOR to rebuild each nested article.
        readNext = in.createTypedArrayList(ArticleModel.CREATOR);
        content = in.createStringArray();
        // AnalyticsData's class loader lets the nested Parcelable class be found while
        // unmarshalling.
        analyticsData = in.readParcelable(AnalyticsData.class.getClassLoader());
    }
}
