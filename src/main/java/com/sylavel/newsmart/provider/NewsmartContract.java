/*
 * Defines the provider's public contract: the authority and base URI, the column names of each
 * kind of row, and for each resource a nested class with its content URI, its matcher patterns and
 * its id-based URI builders, and on most of them its cursor MIME types. Every content URI is made
 * by appending encoded segments to BASE_CONTENT_URI, and every matcher pattern is made from the
 * same path constants, so a built URI and its pattern line up segment for segment. Nested URIs put
 * a parent id between two resource paths, as in articles/{id}/exercises. The resource classes get
 * their column constants by implementing the column interfaces.
 */
package com.sylavel.newsmart.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Holds only static members; the nested classes call its private path constants and URI helpers
 * directly.
 */
public class NewsmartContract {

    /**
     * A ContentResolver sends a URI to whichever provider is registered under this authority, so
     * it must match that registration.
     */
    public static final String CONTENT_AUTHORITY = "com.sylavel.newsmart.provider";
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    /**
     * Each constant is a single path segment. appendPath would percent-encode a '/' inside one,
     * while buildMatcherPath would keep it raw, so the URIs and the patterns would no longer
     * match.
     */
    private static final String PATH_ARTICLES = "articles";
    private static final String PATH_ARTICLES_RECENT = "recent";
    private static final String PATH_ARTICLES_WITH_TEST_BADGE = "with_test_badge";
    private static final String PATH_ARTICLES_STARRED = "starred";
    private static final String PATH_EXERCISES = "exercises";
    private static final String PATH_EXERCISE_ANSWERS = "exercise_answers";
    private static final String PATH_BADGES = "badges";
    private static final String PATH_PLACEMENT_QUESTIONS = "placement_questions";
    private static final String PATH_PLACEMENT_ANSWERS = "placement_answers";
    private static final String PATH_LEVEL_QUESTIONS = "level_questions";
    private static final String PATH_LEVEL_ANSWERS = "level_answers";
    /**
     * These have the same text as PATH_ARTICLES and PATH_BADGES, but they are only ever appended
     * after PATH_SHARES. That gives shares/articles and shares/badges, which are distinct from the
     * top-level articles and badges paths.
     */
    private static final String PATH_SHARES_ARTICLE = "articles";
    private static final String PATH_SHARES_BADGE = "badges";
    private static final String PATH_SHARES = "shares";
    private static final String PATH_USER_ACTIVITIES = "user_activities";

    /**
     * A path is appended to these prefixes. For example, PATH_ARTICLES gives
     * vnd.android.cursor.dir/vnd.newsmart.articles for a set of rows and
     * vnd.android.cursor.item/vnd.newsmart.articles for one row.
     */
    private static final String BASE_CONTENT_TYPE_DIR = "vnd.android.cursor.dir/vnd.newsmart.";
    private static final String BASE_CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.newsmart.";

    private static Uri buildContentUri(String path) {
        return buildContentUri(BASE_CONTENT_URI, path);
    }

    /**
     * This overload nests a segment under any existing URI, as RecentArticles does under
     * Articles.CONTENT_URI.
     */
    private static Uri buildContentUri(Uri baseContentUri, String path) {
        return getContentUriBuilder(baseContentUri, path).build();
    }

    /**
     * Uri objects are immutable, so buildUpon gives a new builder and leaves the base unchanged;
     * appendPath encodes the segment before adding it.
     */
    private static Uri.Builder getContentUriBuilder(Uri baseContentUri, String path) {
        return baseContentUri.buildUpon().appendPath(path);
    }

    /**
     * The dir type describes a cursor over many rows, and the item type a cursor over one row.
     */
    private static String getContentTypeDir(String path) {
        return BASE_CONTENT_TYPE_DIR + path;
    }

    private static String getContentTypeItem(String path) {
        return BASE_CONTENT_TYPE_ITEM + path;
    }

    private static String buildMatcherPath(String... paths) {
        StringBuilder pathBuilder = new StringBuilder();
        int i = 0;

        while (i < paths.length - 1) {
            pathBuilder
                    .append(paths[i])
                    .append("/");
            i++;
        }

        pathBuilder.append(paths[i]);
        return pathBuilder.toString();
    }

    /**
     * Holds the columns shared by ExerciseAnswerColumns and TestAnswerColumns, and through them by
     * the placement and level answer interfaces.
     */
    interface AnswerColumns {
        /**
         * BaseColumns._ID is "_id", the row-id column name that Android's cursor adapters require.
         */
        String ID = BaseColumns._ID;
        String ANSWER = "answer";
        String CHECKED = "checked";
        String SYNCED = "synced";
    }

    public interface ArticleColumns {
        String ID = BaseColumns._ID;
        String URL = "url";
        String TITLE = "title";
        String AUTHOR = "author";
        /**
         * The constant is named ARTICLE_TYPE, but the column it names is content_type.
         */
        String ARTICLE_TYPE = "content_type";
        String CONTENT = "content";
        String IMAGE_URL = "image_url";
        String PUBLISH_DATE = "publish_date";
        String WSJ_PUBLISH_DATE = "wsj_publish_date";
        String SHORT_URL = "short_url";
        String SOURCE_URL = "source_url";
        String DESCRIPTION = "description";
        String SAVED_FOR_LATER = "saved_for_later";
        String SPONSORED_BY = "sponsored_by";
        String SPONSORED_LINK = "sponsored_link";

        String LEARNING_OBJECTIVES = "learning_objectives";
        String VIDEO_URL= "video_url";
        String VIDEO_THUMBNAIL = "video_thumbnail";
        String ANALYTICS_DATA = "analytics_data";
        String FINISHED_READING_COUNT = "finished_reading_count";
        String FINISHED_VOCABULARY_COUNT = "finished_vocabulary_count";
        String FINISHED_GRAMMAR_COUNT = "finished_grammar_count";
        String READING_COUNT = "reading_count";
        String VOCABULARY_COUNT = "vocabulary_count";
        String GRAMMAR_COUNT = "grammar_count";
        String READ_NEXT = "read_next";

    }


    /**
     * Has only an id and a publish date, under the same column names that ArticleColumns uses.
     */
    public interface TypedArticleColumns {
        String ID = BaseColumns._ID;
        String PUBLISH_DATE = "publish_date";
    }

    public interface ExerciseColumns {
        String ID = BaseColumns._ID;
        String ARTICLE_ID = "article_id";
        String POSITION_START = "position_start";
        String POSITION_END = "position_end";
        String POSITION_PARAGRAPH ="position_paragraph";
        String IF_CORRECT = "if_correct";
        String IF_INCORRECT = "if_incorrect";
        String SECTION = "section";
        String TYPE ="type";
        String TARGET = "target";
        String QUESTION = "question";
        String ANSWER = "answer";
        String VIDEO_TIMESTAMP = "video_timestamp";
        String POINTS = "points";
    }

    /**
     * Adds the link to the owning exercise on top of the shared answer columns.
     */
    public interface ExerciseAnswerColumns extends AnswerColumns {
        String EXERCISE_ID_FK = "exercise_id";
    }

    public interface BadgeColumns {
        String ID = BaseColumns._ID;
        String DESCRIPTION = "description";
        String BADGE_URL = "badge_url";
        String TITLE = "title";
        String SHOWN = "shown";
    }

    public interface TestQuestionColumns {
        String ID = BaseColumns._ID;
        String QUESTION = "question";
        String SENTENCE_IN_QUESTION = "sentence_in_question";
        String IMAGE_URL = "image_url";
        String OPTIONS = "options";
        String IF_CORRECT = "if_correct";
        String USER_ANSWER = "user_answer";
    }

    /**
     * Adds the link to the question, plus a correct column alongside the inherited checked column.
     */
    public interface TestAnswerColumns extends AnswerColumns {
        String TEST_QUESTION_ID_FK = "test_question_id";
        String CORRECT = "correct";
    }

    /**
     * These four subinterfaces add nothing, so placement tests and level tests use identical
     * question and answer column names.
     */
    public interface PlacementTestQuestionColumns extends TestQuestionColumns {

    }

    public interface LevelTestQuestionColumns extends TestQuestionColumns {

    }

    public interface PlacementTestAnswerColumns extends TestAnswerColumns {

    }

    public interface LevelTestAnswerColumns extends TestAnswerColumns {

    }

    public interface ShareColumns {
        String ID = BaseColumns._ID;
        String SHARED_VIA_FACEBOOK = "shared_via_facebook";
        String SHARED_VIA_LINKED_IN = "shared_via_linked_in";
        String SHARED_VIA_TWITTER = "shared_via_twitter";
        String SHARED_VIA_EMAIL = "shared_via_email";
    }

    public interface UserActivitiesColumns {
        String ID = BaseColumns._ID;
        /**
         * The constant is named CATEGORY, but the column it names is type.
         */
        String CATEGORY = "type";
        String ACTION = "action";
        String AUTHOR = "author";
        String DESCRIPTION = "description";
        String TITLE = "title";
        String COMMENT = "comment";
        String POINTS = "points";
        String POSITION = "position";
        String FEED = "feed";
        String AVATAR = "avatar";
        String ARTICLE_TYPE = "article_type";
        String CONTENT_ID = "content_id";
        String CREATED_AT = "created_at";
        String READING_POINTS = "reading_points";
        String VOCAB_POINTS = "vocab_points";
        String GRAMMAR_POINTS = "grammar_points";
        String ALL_POINTS = "all_points";
        String BADGE_ICON = "badge_icon";
    }

    public static class Badges implements BadgeColumns {
        public static final String MATCHER_BADGES = PATH_BADGES;
        /**
         * Under UriMatcher, "#" matches only a digit segment, which fits the long that
         * buildUriById takes.
         */
        public static final String MATCHER_BADGE_BY_ID = buildMatcherPath(MATCHER_BADGES, "#");
        public static final Uri CONTENT_URI = buildContentUri(PATH_BADGES);
        public static final String CONTENT_TYPE = getContentTypeDir(NewsmartContract.PATH_BADGES);
        public static final String CONTENT_ITEM_TYPE = getContentTypeItem(NewsmartContract.PATH_BADGES);

        public static Uri buildUriById(long id){
            return buildContentUri(PATH_BADGES).buildUpon().appendPath(String.valueOf(id)).build();
        }

    }

    public static final class PlacementTestQuestions implements PlacementTestQuestionColumns {
        public static final String MATCHER_PLACEMENT_QUESTIONS = PATH_PLACEMENT_QUESTIONS;
        /**
         * Question ids are strings here, so the pattern uses "*" (any single segment under
         * UriMatcher), and buildUriById appends the id encoded as given.
         */
        public static final String MATCHER_PLACEMENT_QUESTION_BY_ID = buildMatcherPath(MATCHER_PLACEMENT_QUESTIONS, "*");
        public static final Uri CONTENT_URI = buildContentUri(PATH_PLACEMENT_QUESTIONS);
        public static final String CONTENT_TYPE = getContentTypeDir(NewsmartContract.PATH_PLACEMENT_QUESTIONS);
        public static final String CONTENT_ITEM_TYPE = getContentTypeItem(NewsmartContract.PATH_PLACEMENT_QUESTIONS);

        public static Uri buildUriById(String id){
            return buildContentUri(PATH_PLACEMENT_QUESTIONS).buildUpon().appendPath(id).build();
        }

    }

    public static class PlacementTestAnswers implements PlacementTestAnswerColumns {
        public static final String MATCHER_PLACEMENT_ANSWERS = PATH_PLACEMENT_ANSWERS;
        public static final String MATCHER_PLACEMENT_ANSWER_BY_ID = buildMatcherPath(MATCHER_PLACEMENT_ANSWERS, "*");
        public static final String MATCHER_PLACEMENT_ANSWERS_BY_QUESTION_ID = buildMatcherPath(PATH_PLACEMENT_QUESTIONS,
                "*",
                MATCHER_PLACEMENT_ANSWERS);
        public static final Uri CONTENT_URI = buildContentUri(PATH_PLACEMENT_ANSWERS);
        public static final String CONTENT_TYPE = getContentTypeDir(NewsmartContract.PATH_PLACEMENT_ANSWERS);
        public static final String CONTENT_ITEM_TYPE = getContentTypeItem(NewsmartContract.PATH_PLACEMENT_ANSWERS);

        public static Uri buildUriById(String id){
            return buildContentUri(PATH_PLACEMENT_ANSWERS).buildUpon().appendPath(id).build();
        }
        public static Uri buildAnswersUriByQuestionId(String questionId){
            return PlacementTestQuestions.CONTENT_URI.buildUpon().appendPath(questionId).appendPath(PATH_PLACEMENT_ANSWERS).build();

        }

    }

    public static class LevelTestQuestions implements LevelTestQuestionColumns {
        public static final String MATCHER_LEVEL_QUESTIONS = PATH_LEVEL_QUESTIONS;
        public static final String MATCHER_LEVEL_QUESTION_BY_ID = buildMatcherPath(MATCHER_LEVEL_QUESTIONS, "*");
        public static final Uri CONTENT_URI = buildContentUri(PATH_LEVEL_QUESTIONS);
        public static final String CONTENT_TYPE = getContentTypeDir(NewsmartContract.PATH_LEVEL_QUESTIONS);
        public static final String CONTENT_ITEM_TYPE = getContentTypeItem(NewsmartContract.PATH_LEVEL_QUESTIONS);

        public static Uri buildUriById(String id){
            return buildContentUri(PATH_LEVEL_QUESTIONS).buildUpon().appendPath(id).build();
        }

    }

    /**
     * Takes its columns through PlacementTestAnswerColumns, which, like LevelTestAnswerColumns,
     * adds nothing to TestAnswerColumns, so the column set is the same.
     */
    public static class LevelTestAnswers  implements PlacementTestAnswerColumns {

        public static final String MATCHER_LEVEL_ANSWERS = PATH_LEVEL_ANSWERS;
        public static final String MATCHER_LEVEL_ANSWER_BY_ID = buildMatcherPath(MATCHER_LEVEL_ANSWERS, "*");
        public static final String MATCHER_LEVEL_ANSWERS_BY_QUESTION_ID = buildMatcherPath(PATH_LEVEL_QUESTIONS,
                "*",
                MATCHER_LEVEL_ANSWERS);
        public static final Uri CONTENT_URI = buildContentUri(PATH_LEVEL_ANSWERS);
        public static final String CONTENT_TYPE = getContentTypeDir(NewsmartContract.PATH_LEVEL_ANSWERS);
        public static final String CONTENT_ITEM_TYPE = getContentTypeItem(NewsmartContract.PATH_LEVEL_ANSWERS);

        public static Uri buildUriById(String id){
            return buildContentUri(PATH_LEVEL_ANSWERS).buildUpon().appendPath(id).build();
        }
        public static Uri buildAnswersUriByQuestionId(String questionId){
            return LevelTestQuestions.CONTENT_URI.buildUpon().appendPath(questionId).appendPath(PATH_LEVEL_ANSWERS).build();
        }

    }

    public static class ExerciseAnswers implements ExerciseAnswerColumns {

        public static final String MATCHER_ANSWERS = PATH_EXERCISE_ANSWERS;
        public static final String MATCHER_ANSWER_BY_ID = buildMatcherPath(MATCHER_ANSWERS, "#");
        /**
         * Gives exercises/#/exercise_answers. Under UriMatcher, a URI from
         * buildAnswersUriByExerciseId matches this pattern only when its string id is all digits.
         */
        public static final String MATCHER_ANSWERS_BY_EXERCISE_ID = buildMatcherPath(PATH_EXERCISES,
                                                                                        "#" ,
                                                                                    MATCHER_ANSWERS);
        public static final Uri CONTENT_URI = buildContentUri(MATCHER_ANSWERS);
        public static final String CONTENT_TYPE = getContentTypeDir(MATCHER_ANSWERS);
        public static final String CONTENT_ITEM_TYPE = getContentTypeItem(MATCHER_ANSWERS);

        public static Uri buildUriById(long id){
            return buildContentUri(MATCHER_ANSWERS).buildUpon().appendPath(String.valueOf(id)).build();
        }

        public static Uri buildAnswersUriByExerciseId(String exerciseId){
            return Exercises.CONTENT_URI.buildUpon().appendPath(exerciseId).appendPath(PATH_EXERCISE_ANSWERS).build();
        }

    }

    public static class Exercises implements ExerciseColumns {
        public static final String MATCHER_EXERCISES = PATH_EXERCISES;
        public static final String MATCHER_EXERCISE_BY_ID = buildMatcherPath(MATCHER_EXERCISES, "#");
        /**
         * Gives articles/#/exercises, the same shape that buildExercisesUriByArticleId produces.
         */
        public static final String MATCHER_EXERCISES_BY_ARTICLE_ID = buildMatcherPath(PATH_ARTICLES,
                                                                                    "#" ,
                                                                                    MATCHER_EXERCISES);
        public static final Uri CONTENT_URI =  buildContentUri(PATH_EXERCISES);
        public static final String CONTENT_TYPE = getContentTypeDir(NewsmartContract.PATH_EXERCISES);
        public static final String CONTENT_ITEM_TYPE = getContentTypeItem(NewsmartContract.PATH_EXERCISES);

        public static Uri buildUriById(long id){
            return buildContentUri(PATH_EXERCISES).buildUpon().appendPath(String.valueOf(id)).build();
        }
        public static Uri buildExercisesUriByArticleId(long articleId){
            return buildExercisesUriByArticleId(String.valueOf(articleId));
        }
        public static Uri buildExercisesUriByArticleId(String articleId){
            return Articles.CONTENT_URI.buildUpon().appendPath(articleId).appendPath(PATH_EXERCISES).build();
        }

    }

    public static class Articles implements ArticleColumns {
        public static final Uri CONTENT_URI = buildContentUri(PATH_ARTICLES);

        public static final String MATCHER_ARTICLES = PATH_ARTICLES;
        public static final String MATCHER_ARTICLE_BY_ID = buildMatcherPath(MATCHER_ARTICLES, "#");
        public static final String CONTENT_TYPE = getContentTypeDir(NewsmartContract.PATH_ARTICLES);
        public static final String CONTENT_ITEM_TYPE = getContentTypeItem(NewsmartContract.PATH_ARTICLES);

        public static Uri buildUriById(long id){
            return buildContentUri(PATH_ARTICLES).buildUpon().appendPath(String.valueOf(id)).build();
        }

        /**
         * For ids already held as text. The result fits the "#" of MATCHER_ARTICLE_BY_ID only when
         * the text is all digits.
         */
        public static Uri buildUriById(String id){
            return buildContentUri(PATH_ARTICLES).buildUpon().appendPath(id).build();
        }

    }

    public static class RecentArticles implements ArticleColumns {
        public static final Uri CONTENT_URI =  buildContentUri(Articles.CONTENT_URI, PATH_ARTICLES_RECENT);
        /**
         * Must stay below CONTENT_URI: it reads that field by its simple name, and Java rejects
         * such a forward reference in a static initializer. The result is
         * .../articles/recent/with_test_badge.
         */
        public static final Uri CONTENT_URI_WITH_TEST_BADGE =  buildContentUri(CONTENT_URI, PATH_ARTICLES_WITH_TEST_BADGE);

        /**
         * "recent" is not numeric, so under UriMatcher articles/recent is never taken by the
         * articles/# id pattern.
         */
        public static final String MATCHER_RECENT_ARTICLES = buildMatcherPath(PATH_ARTICLES, PATH_ARTICLES_RECENT);
        public static final String MATCHER_RECENT_WITH_TEST = buildMatcherPath(PATH_ARTICLES, PATH_ARTICLES_RECENT, PATH_ARTICLES_WITH_TEST_BADGE);

        public static final String MATCHER_RECENT_ARTICLE_BY_ID = buildMatcherPath(MATCHER_RECENT_ARTICLES, "#");

        /**
         * Appends the id below the recent path: 3 gives .../articles/recent/3, which fits
         * MATCHER_RECENT_ARTICLE_BY_ID.
         */
        public static Uri buildUriById(long id){
            return CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build();
        }


    }

    public static class StarredArticles implements ArticleColumns {
        public static final Uri CONTENT_URI = buildContentUri(Articles.CONTENT_URI, PATH_ARTICLES_STARRED);
        public static final String MATCHER_STARRED_ARTICLES = buildMatcherPath(PATH_ARTICLES, PATH_ARTICLES_STARRED);
        public static final String MATCHER_STARRED_ARTICLE_BY_ID = buildMatcherPath(MATCHER_STARRED_ARTICLES, "#");

        public static Uri buildUriById(long id){
            return CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build();
        }

    }

    public static class Shares implements ShareColumns {

        /**
         * Kept private; callers use the two URIs built on it, shares/badges and shares/articles.
         */
        private static final Uri CONTENT_URI = buildContentUri(PATH_SHARES);
        public static final Uri CONTENT_BADGE_URI =  buildContentUri(CONTENT_URI, PATH_SHARES_BADGE);
        public static final Uri CONTENT_ARTICLE_URI = buildContentUri(CONTENT_URI, PATH_SHARES_ARTICLE);
        public static final String CONTENT_TYPE = getContentTypeDir(PATH_SHARES);
        public static final String CONTENT_ITEM_TYPE = getContentTypeItem(PATH_SHARES);

        public static final String MATCHER_SHARE_ARTICLES = buildMatcherPath(PATH_SHARES, PATH_SHARES_ARTICLE);
        /**
         * The by-id patterns use "*", which under UriMatcher also matches the decimal id that
         * buildShareArticleUri and buildShareBadgeUri append.
         */
        public static final String MATCHER_SHARE_ARTICLE_BY_ID = buildMatcherPath(MATCHER_SHARE_ARTICLES, "*");

        public static final String MATCHER_SHARE_BADGES = buildMatcherPath(PATH_SHARES, PATH_SHARES_BADGE);
        public static final String MATCHER_SHARE_BADGE_BY_ID = buildMatcherPath(MATCHER_SHARE_BADGES, "*");

        public static Uri buildShareBadgeUri(long id){
            return CONTENT_BADGE_URI.buildUpon().appendPath(String.valueOf(id)).build();
        }

        public static Uri buildShareArticleUri(long id){
            return CONTENT_ARTICLE_URI.buildUpon().appendPath(String.valueOf(id)).build();
        }


    }

    public static class UserActivities implements UserActivitiesColumns {
        public static final String MATCHER_USER_ACTIVITIES = PATH_USER_ACTIVITIES;
        public static final String MATCHER_USER_ACTIVITY_BY_ID = buildMatcherPath(MATCHER_USER_ACTIVITIES, "#");
        public static final Uri CONTENT_URI = buildContentUri(PATH_USER_ACTIVITIES);
        public static final String CONTENT_TYPE = getContentTypeDir(PATH_USER_ACTIVITIES);
        public static final String CONTENT_ITEM_TYPE = getContentTypeItem(PATH_USER_ACTIVITIES);

        public static Uri buildUriById(long id){
            return CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build();
        }
    }


}
