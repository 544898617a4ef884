/*
 * Fetches the server's starred articles, writes them to the articles and starred-articles tables,
 * and then removes local starred rows the server no longer lists. The cleanup runs in
 * postProcessArticles, after persistArticles, so rows for the fetched list already exist when the
 * comparison is made.
 */
package com.sylavel.newsmart.processor.operations.impl.article;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.sylavel.newsmart.data.models.articles.ServerArticleModel;
import com.sylavel.newsmart.data.net.NewsmartApi;
import com.sylavel.newsmart.provider.NewsmartContract;

import java.util.ArrayList;
import java.util.List;

public class GetStarredArticlesOperation extends BaseGetArticlesOperation<Void> {

    public GetStarredArticlesOperation(Context context) {
        super(context);
    }

    @Override
    protected List<ServerArticleModel> getArticleModels() {
        return NewsmartApi.getStarredArticles();
    }

    @Nullable
    @Override
    protected Uri getTypedContentUri() {
        return NewsmartContract.StarredArticles.CONTENT_URI;
    }

    @Nullable
    @Override
    protected Uri buildTypedUriById(long articleId) {
        return NewsmartContract.StarredArticles.buildUriById(articleId);
    }

    /**
     * Removes local starred articles that are missing from the server's starred list
     */
    @Override
    protected void postProcessArticles(List<ServerArticleModel> articles) {
        ContentResolver res = mContext.getContentResolver();
        // Reads every starred row without a filter; the cursor is closed after the loop.
        Cursor unfavoritesCursor = res.query(
                NewsmartContract.StarredArticles.CONTENT_URI, null,
                null, null,
                null);
        boolean favoriteFountOnServer;

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        boolean isFavorite;
        while (unfavoritesCursor.moveToNext()) {
            long _id = unfavoritesCursor.getLong(unfavoritesCursor.getColumnIndex("_id"));
            // Boolean.parseBoolean is true only for the text "true" in any case, so rows with
            // another or a missing value are never deleted here.
            isFavorite = Boolean.parseBoolean(unfavoritesCursor.getString(unfavoritesCursor.getColumnIndex("saved_for_later")));
            if (isFavorite) {// actual favorite
                favoriteFountOnServer = false;
                // Linear search of the server list by id, stopping at the first match.
                for (int i = 0, length = articles.size(); i < length; i++) {
                    ServerArticleModel serverModel = articles.get(i);
                    if (serverModel.getId() == _id) {
                        favoriteFountOnServer = true;
                        break;
                    }
                }

                // Deletes are gathered and applied in one batch; a batch failure is only logged,
                // leaving those rows in place.
                if (!favoriteFountOnServer) {
                    ContentProviderOperation.Builder opDelete = ContentProviderOperation
                            .newDelete(NewsmartContract.StarredArticles.buildUriById(_id));
                    operations.add(opDelete.build());
                }
            }
        }

        unfavoritesCursor.close();
        if (!operations.isEmpty()) {
            try {
                res.applyBatch("com.sylavel.newsmart.provider", operations);
            } catch (RemoteException | OperationApplicationException e) {
                e.printStackTrace();
            }
        }
    }

}
