/*
 * Exposes the app's SQLite data through one ContentProvider: a static UriMatcher turns each
 * incoming URI into an integer code, and every entry point switches on that code. Query, update
 * and delete hand a QueryUtils built from the caller's selection to buildSimpleSelection, which
 * picks the table or view and adds id or parent-id filters taken from the URI; update and delete
 * first catch the recent and starred article URIs themselves. Insert writes straight to a table
 * with replace-on-conflict and builds the returned URI itself. The recent-articles-with-test URI
 * can splice one extra banner row into the cursor. applyBatch wraps a list of operations in a
 * single database transaction, and getType maps each code to a MIME type from NewsmartContract.
 */
package com.sylavel.newsmart.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.sylavel.newsmart.data.Chest;
import com.sylavel.newsmart.utils.Log;
import com.sylavel.newsmart.utils.QueryUtils;

import java.util.ArrayList;

/**
 * Newsmart Article Content Provider used to fetch saved articles and associated metadata
 */
public class NewsmartProvider extends ContentProvider {
    private static final String TAG = Log.getNormalizedTag(NewsmartProvider.class);

    /**
     * Match codes returned by sUriMatcher and used only as switch labels in this class. They must
     * stay distinct from one another and from UriMatcher.NO_MATCH (-1). Codes are grouped by
     * hundreds per data family, with the article lists at 100, 110 and 120.
     */
    private static final int ARTICLES = 100;
    private static final int ARTICLE_ID = 101;
    private static final int ARTICLES_RECENT = 110;
    private static final int ARTICLES_RECENT_WITH_TEST_BADGE = 111;
    private static final int ARTICLE_RECENT_ID = 112;
    private static final int ARTICLES_STARRED = 120;
    private static final int ARTICLE_STARRED_ID = 121;
    private static final int EXERCISES = 200;
    private static final int EXERCISE_ID = 201;
    private static final int EXERCISES_BY_ARTICLE_ID = 202;
    private static final int EXERCISE_ANSWERS = 300;
    private static final int EXERCISE_ANSWER_ID = 301;
    private static final int ANSWERS_BY_EXERCISE_ID = 302;
    private static final int BADGES = 400;
    private static final int BADGE_ID = 401;
    private static final int PLACEMENT_TEST_QUESTIONS = 500;
    private static final int PLACEMENT_TEST_QUESTION_ID = 501;
    private static final int PLACEMENT_TEST_ANSWERS = 550;
    private static final int PLACEMENT_TEST_ANSWER_ID = 551;
    private static final int PLACEMENT_TEST_ANSWERS_BY_QUESTION_ID = 552;
    private static final int LEVEL_TEST_QUESTIONS = 600;
    private static final int LEVEL_TEST_QUESTION_ID = 601;
    private static final int LEVEL_TEST_ANSWERS = 650;
    private static final int LEVEL_TEST_ANSWER_ID = 651;
    private static final int LEVEL_TEST_ANSWERS_BY_QUESTION_ID = 652;
    private static final int USER_ACTIVITY = 700;
    private static final int USER_ACTIVITY_ID = 701;
    private static final int SHARE_ARTICLE = 800;
    private static final int SHARE_ARTICLE_ID = 801;
    private static final int SHARE_BADGE = 850;
    private static final int SHARE_BADGE_ID = 851;

    /**
     * Built once when the class loads and shared by every provider call. Any URI not registered in
     * buildUriMatcher matches as NO_MATCH, which reaches a throwing default branch.
     */
    private static final UriMatcher sUriMatcher = buildUriMatcher();

    /**
     * Set in onCreate and read by every query, insert, update, delete and applyBatch call; each
     * call asks it for a readable or writable database.
     */
    private NewsmartDatabase mOpenHelper;

    /**
     * Scaffolds the interconnect for Database operations with the Newsmart Content Provider
     *
     * @return UriMatcher containing pre-configured matchers for interacting with the database
     */
    private static UriMatcher buildUriMatcher() {
        // NO_MATCH as the root code makes unregistered paths return -1 instead of a real code.
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Every pattern below is registered under this single authority, so a URI with any other
        // authority never matches.
        final String authority = "com.sylavel.newsmart.provider";

        //All Saved articles
        matcher.addURI(authority, "articles", ARTICLES);

        //Single Article by ID
        matcher.addURI(authority, NewsmartContract.Articles.MATCHER_ARTICLE_BY_ID, ARTICLE_ID);

        //All recent articles
        matcher.addURI(authority, NewsmartContract.RecentArticles.MATCHER_RECENT_ARTICLES, ARTICLES_RECENT);

        //All recent articles with test banner in position 3
        matcher.addURI(authority, NewsmartContract.RecentArticles.MATCHER_RECENT_WITH_TEST, ARTICLES_RECENT_WITH_TEST_BADGE);

        //Single Recent Article by ID
        matcher.addURI(authority, NewsmartContract.RecentArticles.MATCHER_RECENT_ARTICLE_BY_ID, ARTICLE_RECENT_ID);

        //All starred articles
        matcher.addURI(authority, NewsmartContract.StarredArticles.MATCHER_STARRED_ARTICLES, ARTICLES_STARRED);

        //Single Starred Article by ID
        matcher.addURI(authority, NewsmartContract.StarredArticles.MATCHER_STARRED_ARTICLE_BY_ID, ARTICLE_STARRED_ID);

        //All Exercises
        matcher.addURI(authority, "exercises", EXERCISES);

        //Single Exercise by ID
        matcher.addURI(authority, NewsmartContract.Exercises.MATCHER_EXERCISE_BY_ID, EXERCISE_ID);

        //Get all Exercises associated with an Article ID
        matcher.addURI(authority, NewsmartContract.Exercises.MATCHER_EXERCISES_BY_ARTICLE_ID, EXERCISES_BY_ARTICLE_ID);

        //All Exercise Answers
        matcher.addURI(authority, "exercise_answers", EXERCISE_ANSWERS);

        //Get Single Exercise Answer by ID
        matcher.addURI(authority, NewsmartContract.ExerciseAnswers.MATCHER_ANSWER_BY_ID, EXERCISE_ANSWER_ID);

        //Get all Exercise Answers for an Exercise ID
        matcher.addURI(authority, NewsmartContract.ExerciseAnswers.MATCHER_ANSWERS_BY_EXERCISE_ID, ANSWERS_BY_EXERCISE_ID);

        //All Badges
        matcher.addURI(authority, "badges", BADGES);

        //Single Badge By ID
        matcher.addURI(authority, NewsmartContract.Badges.MATCHER_BADGE_BY_ID, BADGE_ID);

        //All Placement Test Questions
        matcher.addURI(authority, "placement_questions", PLACEMENT_TEST_QUESTIONS);

        //Single Placement Test Question By ID
        matcher.addURI(authority, NewsmartContract.PlacementTestQuestions.MATCHER_PLACEMENT_QUESTION_BY_ID, PLACEMENT_TEST_QUESTION_ID);

        //All Placement Test Answers
        matcher.addURI(authority, "placement_answers", PLACEMENT_TEST_ANSWERS);

        //Single Placement Test Answer By ID
        matcher.addURI(authority, NewsmartContract.PlacementTestAnswers.MATCHER_PLACEMENT_ANSWER_BY_ID, PLACEMENT_TEST_ANSWER_ID);

        //Group of Placement Test Answers by Question ID
        matcher.addURI(authority, NewsmartContract.PlacementTestAnswers.MATCHER_PLACEMENT_ANSWERS_BY_QUESTION_ID, PLACEMENT_TEST_ANSWERS_BY_QUESTION_ID);

        //All Level Test Questions
        matcher.addURI(authority, "level_questions", LEVEL_TEST_QUESTIONS);

        //Single Level Test Question By ID
        matcher.addURI(authority, NewsmartContract.LevelTestQuestions.MATCHER_LEVEL_QUESTION_BY_ID, LEVEL_TEST_QUESTION_ID);

        //All Level Test Answers
        matcher.addURI(authority, "level_answers", LEVEL_TEST_ANSWERS);

        //Single Level Test Answer By ID
        matcher.addURI(authority, NewsmartContract.LevelTestAnswers.MATCHER_LEVEL_ANSWER_BY_ID, LEVEL_TEST_ANSWER_ID);

        //Group of Level Test Answers by Question ID
        matcher.addURI(authority, NewsmartContract.LevelTestAnswers.MATCHER_LEVEL_ANSWERS_BY_QUESTION_ID, LEVEL_TEST_ANSWERS_BY_QUESTION_ID);

        //All User Activity
        matcher.addURI(authority, "user_activities", USER_ACTIVITY);

        //Single User Activity By ID
        matcher.addURI(authority, NewsmartContract.UserActivities.MATCHER_USER_ACTIVITY_BY_ID, USER_ACTIVITY_ID);

        //All Shared Articles
        matcher.addURI(authority, NewsmartContract.Shares.MATCHER_SHARE_ARTICLES, SHARE_ARTICLE);

        //Single Shared Article By ID
        matcher.addURI(authority, NewsmartContract.Shares.MATCHER_SHARE_ARTICLE_BY_ID, SHARE_ARTICLE_ID);

        //All Shared Badges
        matcher.addURI(authority, NewsmartContract.Shares.MATCHER_SHARE_BADGES, SHARE_BADGE);

        //Single Shared Badge By ID
        matcher.addURI(authority, NewsmartContract.Shares.MATCHER_SHARE_BADGE_BY_ID, SHARE_BADGE_ID);

        // Patterns that take ids from the URI are read back with getLastPathSegment or
        // getPathSegments().get(1) in buildSimpleSelection, update and delete. If a pattern
        // changes shape, those index reads must change with it.
        return matcher;
    }

    @Override
    public boolean onCreate() {
        // The helper is created with the application context. Any database is only opened later,
        // when an operation calls getReadableDatabase or getWritableDatabase.
        mOpenHelper = new NewsmartDatabase(getContext().getApplicationContext());
        // Returning true reports that the provider loaded; no database work happens here.
        return true;
    }

    @Override
    @NonNull
    public Cursor query(@NonNull Uri uri,
                        String[] projection,
                        String selection,
                        String[] selectionArgs,
                        String sortOrder) {
        Log.c(TAG, "latest_provider_operation", "query");
        Log.c(TAG, "latest_provider_uri", uri.toString());

        // Reads only need a readable database; every query branch below takes its cursor from this
        // handle.
        final SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        final int match = sUriMatcher.match(uri);

        // The caller's selection, arguments and sortOrder are packed once here. Every branch below
        // reuses them, including both halves of the banner cursor and any fixed orderings
        // buildSimpleSelection adds after this sortOrder.
        QueryUtils queryUtils = new QueryUtils(selection, selectionArgs).addOrderBy(sortOrder);

        Cursor retCursor;

        switch (match) {

            case ARTICLES_RECENT_WITH_TEST_BADGE:
                //The banner is only inserted while the placement test is not finished;
                //otherwise this falls through to the plain recent articles selection
                if (!Chest.PlacementTestInfo.isTestFinished()) {
                    // The banner path reads view_articles_recent with the caller's projection and
                    // sort, then splits the result around one extra row.
                    retCursor = createArticledCursorWithPlacementTestBanner(queryUtils, projection, db);
                    break;
                }
            // Reached for every other code, and for the recent-with-test URI once the placement
            // test is finished. buildSimpleSelection then maps that code to view_articles_recent,
            // giving the plain recent list. Unknown URIs throw from there.
            default:
                retCursor = buildSimpleSelection(uri, queryUtils, match)
                        .setTableProjection(projection)
                        .query(db);
                break;
        }

        // Ties the cursor to the request URI, so a later notifyChange on that URI lets observers
        // of the cursor know to re-query.
        retCursor.setNotificationUri(getContext().getContentResolver(), uri);


        return retCursor;
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        Log.c(TAG, "latest_provider_operation", "insert");
        Log.c(TAG, "latest_provider_uri", uri.toString());

        // The resolver is fetched up front because each successful branch sends at least one
        // change notification.
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final ContentResolver resolver = getContext().getContentResolver();

        // Only collection URIs are accepted for insert. Id, by-parent and recent-with-test URIs
        // have no case here and reach the default branch, which throws.
        final int match = sUriMatcher.match(uri);
        Uri returnUri;

        switch (match) {
            case ARTICLES: {
                // CONFLICT_REPLACE makes an insert whose _id already exists replace the old row
                // instead of failing, so reinserting fetched data acts as an upsert.
                db.insertWithOnConflict("articles",
                        null,
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                resolver.notifyChange(uri, null);
                // Besides the articles URI itself, observers of the recent and starred lists are
                // also told. Those lists are queried from view_articles_recent and
                // view_articles_starred, so their results can change when an article row changes.
                resolver.notifyChange(NewsmartContract.RecentArticles.CONTENT_URI, null);
                resolver.notifyChange(NewsmartContract.StarredArticles.CONTENT_URI, null);
                // The returned URI uses the _id the caller put in values, not the row id
                // insertWithOnConflict returns. The caller must therefore supply _id in values.
                returnUri = NewsmartContract.Articles.buildUriById(values.getAsLong("_id"));
                break;
            }
            case ARTICLES_RECENT: {
                db.insertWithOnConflict("articles_recent",
                        null,
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                resolver.notifyChange(uri, null);
                // A recent-article insert writes to articles_recent but returns an Articles id URI
                // built from the caller's _id. Only this URI is notified, not the articles list.
                returnUri = NewsmartContract.Articles.buildUriById(values.getAsLong("_id"));
                break;
            }
            case ARTICLES_STARRED: {
                db.insertWithOnConflict("articles_starred",
                        null,
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                resolver.notifyChange(uri, null);

                // Like the recent case, the starred row is notified only on its own URI and
                // answered with an Articles id URI.
                returnUri = NewsmartContract.Articles.buildUriById(values.getAsLong("_id"));
                break;
            }
            case EXERCISES: {
                db.insertWithOnConflict("exercises",
                        null,
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                resolver.notifyChange(uri, null);
                returnUri = NewsmartContract.Exercises.buildUriById(values.getAsLong("_id"));
                break;
            }
            case EXERCISE_ANSWERS: {
                // Unlike articles and exercises, the answer URI is built from the row id returned
                // by the insert, so values need not carry _id.
                long newId = db.insertWithOnConflict("exercise_answers",
                        null,
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                resolver.notifyChange(uri, null);
                returnUri = NewsmartContract.ExerciseAnswers.buildUriById(newId);
                break;
            }
            case BADGES: {
                long newId = db.insertWithOnConflict("badges",
                        null,
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                resolver.notifyChange(uri, null);
                returnUri = NewsmartContract.Badges.buildUriById(newId);
                break;
            }
            case PLACEMENT_TEST_QUESTIONS: {
                db.insertWithOnConflict("placement_test_questions",
                        null,
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                resolver.notifyChange(uri, null);
                // Placement and level test questions take _id as a string from values, and the
                // contract builds their id URI from that string.
                returnUri = NewsmartContract.PlacementTestQuestions
                        .buildUriById(values.getAsString("_id"));
                break;
            }
            case PLACEMENT_TEST_ANSWERS: {
                // The name questionId holds the new row id of the answers table here. It is turned
                // into a string for the string-based buildUriById.
                long questionId = db.insertWithOnConflict("placement_test_answers",
                                                          null,
                                                          values,
                                                          SQLiteDatabase.CONFLICT_REPLACE);
                resolver.notifyChange(uri, null);
                returnUri = NewsmartContract.PlacementTestAnswers.buildUriById(Long.toString(questionId));
                break;
            }
            case LEVEL_TEST_QUESTIONS: {
                db.insertWithOnConflict("level_test_questions",
                        null,
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                resolver.notifyChange(uri, null);
                returnUri = NewsmartContract.LevelTestQuestions
                        .buildUriById(values.getAsString("_id"));
                break;
            }
            case LEVEL_TEST_ANSWERS: {
                // Same pattern as the placement answers: the returned row id becomes the id
                // segment of the URI.
                long questionId = db.insertWithOnConflict("level_test_answers",
                        null,
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                resolver.notifyChange(uri, null);
                returnUri = NewsmartContract.LevelTestAnswers.buildUriById(Long.toString(questionId));
                break;
            }
            case USER_ACTIVITY: {
                db.insertWithOnConflict("user_activities",
                        null,
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                resolver.notifyChange(uri, null);
                returnUri = NewsmartContract.UserActivities.buildUriById(values.getAsLong("_id"));
                break;
            }
            case SHARE_ARTICLE: {
                db.insertWithOnConflict("shares_article",
                        null,
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                resolver.notifyChange(uri, null);
                returnUri = NewsmartContract.Shares.buildShareArticleUri(values.getAsLong("_id"));
                break;
            }
            case SHARE_BADGE: {
                db.insertWithOnConflict("shares_badge",
                        null,
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                resolver.notifyChange(uri, null);
                returnUri = NewsmartContract.Shares.buildShareBadgeUri(values.getAsLong("_id"));
                break;
            }
            default:
                // For example, inserting into an id URI such as a single badge lands here and
                // throws instead of writing.
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        return returnUri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Log.c(TAG, "latest_provider_operation", "update");
        Log.c(TAG, "latest_provider_uri", uri.toString());

        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // No sort order is added for updates; only the caller's selection and arguments go into
        // queryUtils.
        QueryUtils queryUtils = new QueryUtils(selection, selectionArgs);
        final int match = sUriMatcher.match(uri);
        int retVal;

        switch (match) {
            // The recent and starred list URIs are caught here so updates go to the
            // articles_recent and articles_starred tables. buildSimpleSelection would map these
            // codes to the view_articles_recent and view_articles_starred names used for reads.
            case ARTICLES_RECENT:
                retVal = queryUtils
                        .setTableName("articles_recent")
                        .update(db, values);
                break;
            case ARTICLE_RECENT_ID: {
                String id = uri.getLastPathSegment();
                retVal = queryUtils
                        .setTableName("articles_recent")
                        .addSelection("_id", id)
                        .update(db, values);
                break;
            }
            case ARTICLES_STARRED:
                retVal = queryUtils
                        .setTableName("articles_starred")
                        .update(db, values);
                break;
            case ARTICLE_STARRED_ID: {
                String id = uri.getLastPathSegment();
                retVal = queryUtils
                        .setTableName("articles_starred")
                        .addSelection("_id", id)
                        .update(db, values);
                break;
            }
            default:
                // All other codes take their table and URI filters from buildSimpleSelection. The
                // recent-with-test URI therefore updates through view_articles_recent, and unknown
                // URIs throw before any write.
                retVal = buildSimpleSelection(uri, queryUtils, match).update(db, values);
        }

        // Only the URI that was updated is notified, even when no rows changed. Unlike the
        // articles insert, no notification is sent to the recent or starred lists. The false
        // argument asks for no network sync.
        getContext().getContentResolver().notifyChange(uri, null, false);

        return retVal;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        Log.c(TAG, "latest_provider_operation", "delete");
        Log.c(TAG, "latest_provider_uri", uri.toString());

        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // As in update, only selection and arguments are used; delete has no sort order.
        QueryUtils queryUtils = new QueryUtils(selection, selectionArgs);
        final int match = sUriMatcher.match(uri);
        int retVal;

        switch (match) {
            // The recent and starred list URIs delete from their base tables, not from the view
            // names buildSimpleSelection gives them for reads.
            case ARTICLES_RECENT:
                retVal = queryUtils
                        .setTableName("articles_recent")
                        .delete(db);
                break;
            case ARTICLE_RECENT_ID: {
                String id = uri.getLastPathSegment();
                retVal = queryUtils
                        .setTableName("articles_recent")
                        .addSelection("_id", id)
                        .delete(db);
                break;
            }
            case ARTICLES_STARRED:
                retVal = queryUtils
                        .setTableName("articles_starred")
                        .delete(db);
                break;
            case ARTICLE_STARRED_ID: {
                String id = uri.getLastPathSegment();
                retVal = queryUtils
                        .setTableName("articles_starred")
                        .addSelection("_id", id)
                        .delete(db);
                break;
            }
            default:
                // Every other code takes its table and URI filters from buildSimpleSelection, and
                // unknown URIs throw there before anything is removed.
                retVal = buildSimpleSelection(uri, queryUtils, match).delete(db);
        }

        // Sent after every delete on the URI that was used, including one that removed nothing.
        getContext().getContentResolver().notifyChange(uri, null, false);

        return retVal;
    }

    /**
     * Creates a cursor of recent articles with a single placement test banner row
     * inserted after the first two articles.
     *
     * @param queryUtils Utility object for querying and inserting into the provider
     * @param projection Table projection
     * @param db Database object to read from
     * @return the cursor containing the resulting query with the banner as an extra row
     */
    private Cursor createArticledCursorWithPlacementTestBanner(QueryUtils queryUtils,
                                                               String[] projection,
                                                               SQLiteDatabase db) {
        //Top Section Query
        Cursor topCursor = queryUtils.setTableName("view_articles_recent")
                .setTableProjection(projection)
                .setLimit(2)
                .query(db);

        // With no recent articles there is nothing to place the banner after, so the empty top
        // cursor is returned and no banner row is added.
        if (topCursor.getCount() == 0) {
            return topCursor;
        }

        //Middle banner section - 1 Row
        MatrixCursor banner = new MatrixCursor(new String[]{"banner"}, 1);
        // The banner cursor has a single column named banner holding 1. On that row, MergeCursor
        // exposes only this column, while article rows expose the query projection.
        banner.addRow(new Integer[]{1});

        //Remaining articles selection
        Cursor bottomCursor = queryUtils
                .setLimit(-1)
                .setOffset(2)
                .query(db);

        // Example: 5 recent articles give rows 1 and 2, the banner, then articles 3 to 5, six rows
        // in all, with the banner third. With 1 article, the banner follows it and bottomCursor is
        // empty.
        return new MergeCursor(new Cursor[]{topCursor, banner, bottomCursor});
    }
    /**
     * Builds basic sql query, applies simple selections where there are no additions
     *
     * @param uri the target uri of the query
     * @return Utility object for querying and inserting into the provider
     */
    public QueryUtils buildSimpleSelection(@NonNull Uri uri, QueryUtils queryUtils, int match) {
        Log.c(TAG, "latest_provider_operation", "buildSimpleSelection");
        Log.c(TAG, "latest_provider_uri", uri.toString());
        // Only picks the table and filters; the caller then runs query, update or delete on the
        // returned QueryUtils. Filters from the URI are added on top of whatever selection the
        // caller already passed.
        QueryUtils utils;
        switch (match) {
            case ARTICLES:
                utils = queryUtils
                        .setTableName("articles");
                break;
            // The recent-with-test code reads the same recent view as the plain list. query() only
            // sends it here once the test is finished and no banner is wanted.
            case ARTICLES_RECENT_WITH_TEST_BADGE:
            case ARTICLES_RECENT:
                utils = queryUtils
                        .setTableName("view_articles_recent");
                break;
            case ARTICLES_STARRED:
                utils = queryUtils
                        .setTableName("view_articles_starred");
                break;
            case ARTICLE_ID: {
                // The last path segment is taken as the row id as text. For example, a URI ending
                // in /42 selects _id 42 together with any caller selection.
                String id = uri.getLastPathSegment();
                utils = queryUtils
                        .setTableName("articles")
                        .addSelection("_id", id);
                break;
            }
            case ARTICLE_RECENT_ID: {
                String id = uri.getLastPathSegment();
                utils = queryUtils
                        .setTableName("articles_recent")
                        .addSelection("_id", id);
                break;
            }
            case ARTICLE_STARRED_ID: {
                String id = uri.getLastPathSegment();
                utils = queryUtils
                        .setTableName("articles_starred")
                        .addSelection("_id", id);
                break;
            }
            case EXERCISES:
                // The fixed order on position_paragraph is added after any sortOrder query()
                // already put on queryUtils.
                utils = queryUtils
                        .setTableName("exercises")
                        .addOrderBy("position_paragraph");
                break;
            case EXERCISE_ID: {
                String id = uri.getLastPathSegment();
                utils = queryUtils
                        .setTableName("exercises")
                        .addSelection("_id", id);
                break;
            }
            case EXERCISES_BY_ARTICLE_ID:
                //Get all exercises for a given article
                String articleId = uri.getPathSegments().get(1);
                utils = queryUtils
                        .setTableName("exercises")
                        .addSelection("article_id", articleId)
                        .addOrderBy("position_paragraph")
                        .addOrderBy("position_start");
                break;
            case EXERCISE_ANSWERS:
                utils = queryUtils
                        .setTableName("exercise_answers");
                break;
            case EXERCISE_ANSWER_ID: {
                String id = uri.getLastPathSegment();
                utils = queryUtils
                        .setTableName("exercise_answers")
                        .addSelection("_id", id);
                break;
            }
            case ANSWERS_BY_EXERCISE_ID: {
                // As with exercises, the parent exercise id comes from the second path segment.
                String exerciseId = uri.getPathSegments().get(1);
                utils = queryUtils
                        .setTableName("exercise_answers")
                        .addSelection("exercise_id", exerciseId);
                break;
            }
            case BADGES:
                utils = queryUtils
                        .setTableName("badges");
                break;
            case BADGE_ID: {
                String id = uri.getLastPathSegment();
                utils = queryUtils
                        .setTableName("badges")
                        .addSelection("_id", id);
                break;
            }
            case PLACEMENT_TEST_QUESTIONS:
                utils = queryUtils
                        .setTableName("placement_test_questions");
                break;
            case PLACEMENT_TEST_QUESTION_ID: {
                String id = uri.getLastPathSegment();
                utils = queryUtils
                        .setTableName("placement_test_questions")
                        .addSelection("_id", id);
                break;
            }
            case PLACEMENT_TEST_ANSWERS:
                utils = queryUtils
                        .setTableName("placement_test_answers");
                break;
            case PLACEMENT_TEST_ANSWER_ID: {
                String id = uri.getLastPathSegment();
                utils = queryUtils
                        .setTableName("placement_test_answers")
                        .addSelection("_id", id);
                break;
            }
            case PLACEMENT_TEST_ANSWERS_BY_QUESTION_ID: {
                // Answers are grouped by the test_question_id column, with the question id taken
                // from the second path segment.
                String questionId = uri.getPathSegments().get(1);
                utils = queryUtils
                        .setTableName("placement_test_answers")
                        .addSelection("test_question_id", questionId);
                break;
            }
            case LEVEL_TEST_QUESTIONS:
                utils = queryUtils
                        .setTableName("level_test_questions");
                break;
            case LEVEL_TEST_QUESTION_ID: {
                String id = uri.getLastPathSegment();
                utils = queryUtils
                        .setTableName("level_test_questions")
                        .addSelection("_id", id);
                break;
            }
            case LEVEL_TEST_ANSWERS:
                utils = queryUtils
                        .setTableName("level_test_answers");
                break;
            case LEVEL_TEST_ANSWER_ID: {
                String id = uri.getLastPathSegment();
                utils = queryUtils
                        .setTableName("level_test_answers")
                        .addSelection("_id", id);
                break;
            }
            case LEVEL_TEST_ANSWERS_BY_QUESTION_ID: {
                // Same second-segment rule as the placement answers, applied to
                // level_test_answers.
                String questionId = uri.getPathSegments().get(1);
                utils = queryUtils
                        .setTableName("level_test_answers")
                        .addSelection("test_question_id", questionId);
                break;
            }
            case USER_ACTIVITY:
                utils = queryUtils
                        .setTableName("user_activities");
                break;
            case USER_ACTIVITY_ID: {
                String id = uri.getLastPathSegment();
                utils = queryUtils
                        .setTableName("user_activities")
                        .addSelection("_id", id);
                break;
            }
            case SHARE_ARTICLE:
                utils = queryUtils
                        .setTableName("shares_article");
                break;
            case SHARE_ARTICLE_ID: {
                String id = uri.getLastPathSegment();
                utils = queryUtils
                        .setTableName("shares_article")
                        .addSelection("_id", id);
                break;
            }
            case SHARE_BADGE:
                utils = queryUtils
                        .setTableName("shares_badge");
                break;
            case SHARE_BADGE_ID: {
                String id = uri.getLastPathSegment();
                utils = queryUtils
                        .setTableName("shares_badge")
                        .addSelection("_id", id);
                break;
            }
            default:
                // NO_MATCH and any code without a case above end here. query, update and delete
                // all fail with this exception for unknown URIs.
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        return utils;
    }

    @Override
    @NonNull
    public ContentProviderResult[] applyBatch(@NonNull ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        Log.c(TAG, "latest_provider_operation", "applyBatch");
        // Opening the writable database here lets the transaction below cover the insert, update
        // and delete calls each operation makes on this provider through mOpenHelper.
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            final int numOperations = operations.size();
            final ContentProviderResult[] results = new ContentProviderResult[numOperations];
            for (int i = 0; i < numOperations; i++) {
                // Each operation is applied against this provider in list order. Passing results
                // and the index lets an operation use back-references to results of earlier
                // operations in the same batch.
                results[i] = operations.get(i).apply(this, results, i);
            }
            // Marked successful only after every operation has returned. If any operation throws,
            // this line is skipped and endTransaction rolls the whole batch back.
            db.setTransactionSuccessful();
            return results;
        } finally {
            // Always ends the transaction, committing on success and rolling back on any
            // exception, which is then passed on to the caller.
            db.endTransaction();
        }
    }

    @Override
    @NonNull
    public String getType(@NonNull Uri uri) {
        // Uses the same matcher as the data operations, so getType accepts exactly the registered
        // URIs.
        final int match = sUriMatcher.match(uri);

        String type;

        switch (match) {
            // All article list URIs share one collection type even though they read different
            // tables or views.
            case ARTICLES_RECENT_WITH_TEST_BADGE:
            case ARTICLES_RECENT:
            case ARTICLES_STARRED:
            case ARTICLES:
                type = NewsmartContract.Articles.CONTENT_TYPE;
                break;
            case ARTICLE_RECENT_ID:
            case ARTICLE_STARRED_ID:
            case ARTICLE_ID:
                type = NewsmartContract.Articles.CONTENT_ITEM_TYPE;
                break;
            case EXERCISES:
                type = NewsmartContract.Exercises.CONTENT_TYPE;
                break;
            case EXERCISE_ID:
                type = NewsmartContract.Exercises.CONTENT_ITEM_TYPE;
                break;
            case EXERCISES_BY_ARTICLE_ID:
                type = NewsmartContract.Exercises.CONTENT_TYPE;
                break;
            case EXERCISE_ANSWERS:
                type = NewsmartContract.ExerciseAnswers.CONTENT_TYPE;
                break;
            case EXERCISE_ANSWER_ID:
                type = NewsmartContract.ExerciseAnswers.CONTENT_ITEM_TYPE;
                break;
            case ANSWERS_BY_EXERCISE_ID:
                type = NewsmartContract.ExerciseAnswers.CONTENT_ITEM_TYPE;
                break;
            case BADGES:
                type = NewsmartContract.Badges.CONTENT_TYPE;
                break;
            case BADGE_ID:
                type = NewsmartContract.Badges.CONTENT_ITEM_TYPE;
                break;
            case PLACEMENT_TEST_QUESTIONS:
                type = NewsmartContract.PlacementTestQuestions.CONTENT_TYPE;
                break;
            case PLACEMENT_TEST_QUESTION_ID:
                type = NewsmartContract.PlacementTestQuestions.CONTENT_ITEM_TYPE;
                break;
            case PLACEMENT_TEST_ANSWERS:
                type = NewsmartContract.PlacementTestAnswers.CONTENT_TYPE;
                break;
            case PLACEMENT_TEST_ANSWER_ID:
                type = NewsmartContract.PlacementTestAnswers.CONTENT_ITEM_TYPE;
                break;
            case PLACEMENT_TEST_ANSWERS_BY_QUESTION_ID:
                type = NewsmartContract.PlacementTestAnswers.CONTENT_ITEM_TYPE;
                break;
            case LEVEL_TEST_QUESTIONS:
                type = NewsmartContract.LevelTestQuestions.CONTENT_TYPE;
                break;
            case LEVEL_TEST_QUESTION_ID:
                type = NewsmartContract.LevelTestQuestions.CONTENT_ITEM_TYPE;
                break;
            case LEVEL_TEST_ANSWERS:
                type = NewsmartContract.LevelTestAnswers.CONTENT_TYPE;
                break;
            case LEVEL_TEST_ANSWER_ID:
                type = NewsmartContract.LevelTestAnswers.CONTENT_ITEM_TYPE;
                break;
            case LEVEL_TEST_ANSWERS_BY_QUESTION_ID:
                type = NewsmartContract.LevelTestAnswers.CONTENT_ITEM_TYPE;
                break;
            case USER_ACTIVITY:
                type = NewsmartContract.UserActivities.CONTENT_TYPE;
                break;
            case USER_ACTIVITY_ID:
                type = NewsmartContract.UserActivities.CONTENT_ITEM_TYPE;
                break;
            case SHARE_ARTICLE:
            case SHARE_BADGE:
                type = NewsmartContract.Shares.CONTENT_TYPE;
                break;
            case SHARE_ARTICLE_ID:
            case SHARE_BADGE_ID:
                type = NewsmartContract.Shares.CONTENT_ITEM_TYPE;
                break;
            // Unregistered URIs throw here as well instead of returning null.
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        return type;
    }
}
