/*
 * Marks or unmarks one article as saved for later, first on the server and then in the local
 * content provider. The server call comes first, so a RetrofitError it throws leaves the local
 * tables untouched. After that, the article row gets the new flag, the starred-articles table
 * gains or loses a row to match, and three article lists are notified.
 */
package com.sylavel.newsmart.processor.operations.impl.article;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.sylavel.newsmart.data.models.articles.ArticleModel;
import com.sylavel.newsmart.data.net.NewsmartApi;
import com.sylavel.newsmart.processor.operations.AuthOperation;
import com.sylavel.newsmart.provider.NewsmartContract;

import retrofit.RetrofitError;

public class SaveForLaterOperation extends AuthOperation<Void> {

    private final boolean mIsChecked;

    private final ArticleModel mArticle;

    public SaveForLaterOperation(Context context, ArticleModel article, boolean isChecked) {
        super(context);

        mIsChecked = isChecked;
        mArticle = article;
    }

    @Override
    protected void doAuthWork() throws RetrofitError {
        long itemId = mArticle.getId();
        // A RetrofitError here ends the method before any local write.
        NewsmartApi.saveForLater(itemId, mIsChecked);

        ContentResolver resolver = mContext.getContentResolver();
        Uri uri;
        ContentValues cv;

        uri = NewsmartContract.Articles.buildUriById(itemId);
        cv = new ContentValues();
        // The flag is stored as the string "true" or "false", not as an integer.
        cv.put("saved_for_later", String.valueOf(mIsChecked));
        resolver.update(uri, cv, null, null);

        // Keep the starred articles table in step with the flag
        uri = NewsmartContract.StarredArticles.buildUriById(itemId);
        Cursor query = resolver.query(uri, null, null, null, null);
        // Only two of the four cases write anything. An existing row with the flag off is deleted,
        // and a missing row with the flag on is inserted; the other two cases already match.
        if (query.moveToFirst()) {
            if (!mIsChecked) {
                resolver.delete(uri, null, null);
            }
        } else {
            if (mIsChecked) {
                ContentValues values = new ContentValues();
                values.put("_id", itemId);
                // The publish date is stored as epoch milliseconds from Date.getTime().
                values.put("publish_date", mArticle.getPublishDate().getTime());
                resolver.insert(NewsmartContract.StarredArticles.CONTENT_URI, values);
            }
        }
        query.close();

        // Observers of each of the three lists are told to reload.
        resolver.notifyChange(NewsmartContract.Articles.CONTENT_URI, null);
        resolver.notifyChange(NewsmartContract.RecentArticles.CONTENT_URI, null);
        resolver.notifyChange(NewsmartContract.StarredArticles.CONTENT_URI, null);
    }
}
