/*
 * Writes an article received from the server as column values on a ContentProviderOperation
 * builder, in three nested levels. buildTypedOperation sets only the id and publish date.
 * buildReadNextOperation adds the title, both dates, counts, type, sponsor and image columns.
 * buildOperation adds the rest, including the analytics JSON and the read-next id list. The column
 * names and text forms written here are the ones ArticleModel's cursor constructor reads back.
 */
package com.sylavel.newsmart.data.models.articles;

import android.content.ContentProviderOperation;

import com.sylavel.newsmart.data.models.exercise.ServerExerciseModel;
import com.sylavel.newsmart.utils.Log;

import java.util.List;

public class ServerArticleModel extends BaseArticleModel {

    private final static String TAG = Log.getNormalizedTag(ServerArticleModel.class);

    /**
     * The whole body as one string. ArticleModel splits it into paragraphs at the blank-line
     * delimiter when reading it back.
     */
    private String content;

    private List<ServerExerciseModel> exercises;
    private List<ServerArticleModel> readNext;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<ServerExerciseModel> getExercises() {
        return exercises;
    }

    public List<ServerArticleModel> getReadNext() {
        return readNext;
    }

    public void buildTypedOperation(ContentProviderOperation.Builder builder) {
        builder.withValue("_id", id);
        // The getter is used instead of the field, so a missing date is stored as the
        // one-year-ahead fallback rather than causing a NullPointerException.
        builder.withValue("publish_date", getPublishDate().getTime());
    }

    public void buildReadNextOperation(ContentProviderOperation.Builder builder) {
        buildTypedOperation(builder);
        builder.withValue("title", title);
        builder.withValue("wsj_publish_date", getWsjPublishDate().getTime());
        builder.withValue("vocabulary_count", vocabularyCount);
        builder.withValue("grammar_count", grammarCount);
        builder.withValue("reading_count", readingCount);
        builder.withValue("content_type", contentType);
        builder.withValue("sponsored_by", sponsoredBy);
        builder.withValue("sponsored_link", sponsoredLink);
        builder.withValue("image_url", imageUrl);
        builder.withValue("video_thumbnail", videoThumbnail);
    }

    public void buildOperation(ContentProviderOperation.Builder builder) {
        buildReadNextOperation(builder);
        builder.withValue("description", description);
        builder.withValue("author", author);
        builder.withValue("content", content);
        builder.withValue("learning_objectives", learningObjectives);
        builder.withValue("finished_grammar_count", finishedGrammarCount);
        builder.withValue("finished_reading_count", finishedReadingCount);
        builder.withValue("finished_vocabulary_count", finishedVocabularyCount);
        builder.withValue("video_url", videoUrl);
        builder.withValue("source_url", sourceUrl);
        builder.withValue("url", url);
        builder.withValue("short_url", shortUrl);
        // Written as "true" or "false" because ArticleModel reads it with Boolean.parseBoolean.
        builder.withValue("saved_for_later", String.valueOf(savedForLater));
        Log.e(TAG, "{buildOperation}: article_id: " + id);
        Log.e(TAG, "{buildOperation}: analytics " + (analyticsData == null ? "==" : "!=") + " null");
        // A null stays null in the column. ArticleModel turns a null or empty value into an empty
        // AnalyticsData.
        builder.withValue("analytics_data", analyticsData == null ? null : analyticsData.toString());

        // With no linked articles, read_next is left out of the operation entirely rather than set
        // to an empty value.
        if (readNext == null || readNext.size() == 0) {
            return;
        }

        // Joins the ids with commas and no spaces, the form ArticleModel splits and parses. For
        // example, ids 12 and 34 give "12,34".
        StringBuilder articlesIDs = new StringBuilder("");
        for (BaseArticleModel article : readNext) {
            if (articlesIDs.length() != 0) {
                articlesIDs.append(",");
            }
            articlesIDs.append(article.getId());
        }
        builder.withValue("read_next", articlesIDs.toString());
    }
}
