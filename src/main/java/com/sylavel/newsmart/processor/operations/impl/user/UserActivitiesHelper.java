/*
 * Writes server activity lists into the user activities table of the content provider, one row per
 * activity keyed by its id. Each row carries a category and a position code; persistActivities
 * assigns the categories as 0 for today, 1 for week and 2 for old. The position code marks where
 * the row sits in its list. persistFirstRequestActivities can empty the table before storing all
 * three lists. persistOldRequestActivities adds a further page of old activities after the stored
 * last one and rewrites that row's position so both pages read as one list. Rows that already
 * exist are updated and new ones are inserted.
 */
package com.sylavel.newsmart.processor.operations.impl.user;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.sylavel.newsmart.data.models.activities.local.UserActivityFactory;
import com.sylavel.newsmart.data.models.activities.local.UserActivityModel;
import com.sylavel.newsmart.data.models.activities.server.PointsByTypeModel;
import com.sylavel.newsmart.data.models.activities.server.ServerActivitiesModel;
import com.sylavel.newsmart.data.models.activities.server.ServerActivityModel;
import com.sylavel.newsmart.data.models.activities.server.ServerActivityObjectModel;
import com.sylavel.newsmart.data.models.progress.BadgeIconModel;
import com.sylavel.newsmart.provider.NewsmartContract;
import com.sylavel.newsmart.utils.Log;
import com.sylavel.newsmart.utils.StorageUtils;
import com.sylavel.newsmart.utils.errors.JustThrowable;

import java.util.ArrayList;
import java.util.List;

class UserActivitiesHelper {

    private static final String TAG = Log.getNormalizedTag(UserActivitiesHelper.class);

    /**
     * Used for the first activities page. When needToClearDatabase is true, no rows from before
     * remain. When it is false, rows whose ids come back again are updated in place and other rows
     * stay.
     */
    public static void persistFirstRequestActivities(Context context, ServerActivitiesModel activitiesModel, boolean needToClearDatabase) throws JustThrowable {
        Log.d(TAG, "Persisting first request user activities");

        if(needToClearDatabase){
            ContentResolver contentResolver = context.getContentResolver();
            // A null selection and null arguments match every row of the table.
            contentResolver.delete(
                    NewsmartContract.UserActivities.CONTENT_URI,
                    null,
                    null);
        }

        persistActivities(context, activitiesModel);
    }

    /**
     * An empty old list leaves the database untouched. Otherwise the stored last activity is
     * rewritten as an old row, and each new activity is written after it, all in one applyBatch
     * call.
     */
    public static void persistOldRequestActivities(Context context, UserActivityModel lastActivityModel, ServerActivitiesModel activitiesModel) throws JustThrowable {
        Log.d(TAG, "Persisting old user activities");

        List<ServerActivityModel> activitiesList = activitiesModel.getOldActivities();
        int activitiesSize = activitiesList.size();

        if(activitiesSize != 0){
            //Check whether only one old activity is persisted in database
            ContentResolver contentResolver = context.getContentResolver();

            // Counts the rows already stored as old. A count of exactly one, or a null cursor,
            // means the last activity is taken to be the only old row.
            Cursor cursor = contentResolver.query(NewsmartContract.UserActivities.CONTENT_URI,
                            null,
                            "type=?",
                            new String[]{String.valueOf(2)},
                            null);

            boolean lastIsSingleActivity;

            if(cursor == null || cursor.getCount() == 1) {
                lastIsSingleActivity = true;
            } else {
                lastIsSingleActivity = false;
            }

            if(cursor != null) cursor.close();

            // Room for the rewritten last activity plus each new one.
            ArrayList<ContentProviderOperation> batch = new ArrayList<>(activitiesSize + 1);

            //Prepare last activity model
            ContentProviderOperation.Builder lastActivityBuilder = getActivityOperationBuilder(
                    context,
                    0,
                    2,
                    lastActivityModel.toServerModel());

            // This replaces the position 0 passed to the builder above, because a later withValue
            // for the same key overwrites the earlier value. A lone stored row becomes first (0)
            // of the merged list; otherwise it becomes in between (-1).
            if(lastIsSingleActivity){
                lastActivityBuilder.withValue("position", 0);
            } else {
                lastActivityBuilder.withValue("position", -1);
            }

            batch.add(lastActivityBuilder.build());

            for (int i = 0; i < activitiesSize; i++) {
                ServerActivityModel activityModel = activitiesList.get(i);

                int position = calcPosition(i, activitiesSize);
                ContentProviderOperation.Builder activityBuilder = getActivityOperationBuilder(
                        context,
                        position,
                        2,
                        activityModel);

                // The first new activity never opens the merged list, because the stored last
                // activity comes before it. With three new items the codes become -1, -1, 1. With
                // one item, calcPosition's 2 becomes 1.
                if(i == 0){
                    activityBuilder.withValue("position", activitiesSize == 1 ? 1 : -1);
                }

                batch.add(activityBuilder.build());
            }

            try {
                // Any RemoteException or OperationApplicationException is printed and rethrown as
                // JustThrowable(1800), so nothing from this page is reported as stored.
                contentResolver.applyBatch("com.sylavel.newsmart.provider", batch);
            } catch (RemoteException | OperationApplicationException e) {
                e.printStackTrace();
                throw new JustThrowable(1800);
            }
        }
    }

    /**
     * Writes the today, week and old lists in that order with categories 0, 1 and 2, each in its
     * own applyBatch call. Empty lists are skipped. An exception from any batch stops the lists
     * after it and is rethrown as JustThrowable(1800).
     */
    private static void persistActivities(Context context, ServerActivitiesModel activitiesModel) throws JustThrowable {
        ContentResolver contentResolver = context.getContentResolver();

        try {
            List<ServerActivityModel> activitiesList;
            ArrayList<ContentProviderOperation> batch;

            activitiesList = activitiesModel.getTodayActivities();
            int activitiesSize = activitiesList.size();
            if(activitiesSize > 0){
                Log.d(TAG, "Persisting today user activities");

                batch = getBatchForActivities(context, activitiesList, 0);
                contentResolver.applyBatch("com.sylavel.newsmart.provider", batch);
            }

            activitiesList = activitiesModel.getWeekActivities();
            activitiesSize = activitiesList.size();
            if(activitiesSize > 0){
                Log.d(TAG, "Persisting week user activities");

                batch = getBatchForActivities(context, activitiesList, 1);
                contentResolver.applyBatch("com.sylavel.newsmart.provider", batch);
            }

            activitiesList = activitiesModel.getOldActivities();
            activitiesSize = activitiesList.size();
            if(activitiesSize > 0){
                Log.d(TAG, "Persisting old user activities");

                batch = getBatchForActivities(context, activitiesList, 2);
                contentResolver.applyBatch("com.sylavel.newsmart.provider", batch);
            }

        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
            throw new JustThrowable(1800);
        }
    }

    /**
     * Builds one insert-or-update operation per activity in list order, with positions from
     * calcPosition. It only builds the batch; the caller applies it.
     */
    private static ArrayList<ContentProviderOperation> getBatchForActivities(Context context, List<ServerActivityModel> activitiesList, int category) {
        int activitiesSize = activitiesList.size();
        ArrayList<ContentProviderOperation> batch = new ArrayList<>(activitiesSize);

        Log.d(TAG, "Total user activities count: " + activitiesSize);

        for (int i = 0; i < activitiesSize; i++) {
            ServerActivityModel activityModel = activitiesList.get(i);

            int position = calcPosition(i, activitiesSize);
            ContentProviderOperation.Builder activityBuilder = getActivityOperationBuilder(
                    context,
                    position,
                    category,
                    activityModel);

            batch.add(activityBuilder.build());
        }

        return batch;
    }

    // 2 = single, 0 = first, 1 = last, -1 = in between
    private static int calcPosition(int cursor, int activitiesListSize) {
        // Example for a list of four: indices 0 to 3 give 0, -1, -1, 1, and a list of one gives 2.
        // Index 0 is tested first, so a single item is never reported as last.
        if(cursor == 0){
            if(activitiesListSize == 1) {
                return 2;
            } else {
                return 0;
            }
        } else if(cursor == activitiesListSize - 1){
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * Returns the builder rather than a built operation so callers can still replace values such
     * as position before build().
     */
    private static ContentProviderOperation.Builder getActivityOperationBuilder(Context context, int position, int category, ServerActivityModel activityModel) {
        ContentProviderOperation.Builder builder;

        Uri uri = NewsmartContract.UserActivities.buildUriById(activityModel.getId());

        // When StorageUtils.isTherePersisted reports the id URI, the operation updates the row at
        // that URI. Otherwise it inserts into the table URI, with _id set explicitly below.
        if(StorageUtils.isTherePersisted(context, uri)){
            builder = ContentProviderOperation.newUpdate(uri);
        } else {
            builder = ContentProviderOperation.newInsert(NewsmartContract.UserActivities.CONTENT_URI);
        }

        builder.withValue("_id", activityModel.getId());
        builder.withValue("type", category);
        builder.withValue("action", UserActivityFactory.getActionType(activityModel.getAction()));
        // getCreatedAt() and getEntity() are both dereferenced without a check, so an activity
        // missing either fails here.
        builder.withValue("created_at", activityModel.getCreatedAt().getTime());
        builder.withValue("position", position);

        ServerActivityObjectModel entity = activityModel.getEntity();

        builder.withValue("content_id", entity.getId());
        builder.withValue("title", entity.getTitle());
        builder.withValue("avatar", entity.getAvatar());
        builder.withValue("comment", entity.getComment());
        builder.withValue("description", entity.getDescription());

        BadgeIconModel icon = entity.getIcon();
        // A missing icon is stored as an empty string, not null.
        builder.withValue("badge_icon", icon == null ? "" : icon.getUrl());

        builder.withValue("article_type", entity.getArticleType());
        builder.withValue("author", entity.getAuthor());
        builder.withValue("feed", entity.getFeed());

        builder.withValue("points", entity.getPoints());
        builder.withValue("all_points", entity.getAllPoints());

        PointsByTypeModel pointsByType = entity.getPointsByType();
        // Without a points breakdown, all three per-type point columns get -1.
        builder.withValue("grammar_points", pointsByType == null ? -1 : pointsByType.getGrammar());
        builder.withValue("reading_points", pointsByType == null ? -1 : pointsByType.getReading());
        builder.withValue("vocab_points", pointsByType == null ? -1 : pointsByType.getVocabulary());

        return builder;
    }



}
