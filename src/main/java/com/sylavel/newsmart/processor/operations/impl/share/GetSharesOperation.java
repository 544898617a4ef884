/*
 * Downloads the user's share history and records, for each shared article or badge, which channel
 * it was shared through. Each share becomes either an update of the existing row or an insert,
 * chosen by querying the provider by object id. All operations are gathered first and applied as
 * one batch, and the result is sent whether or not the batch succeeds.
 */
package com.sylavel.newsmart.processor.operations.impl.share;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.sylavel.newsmart.data.models.share.ShareModel;
import com.sylavel.newsmart.data.net.NewsmartApi;
import com.sylavel.newsmart.processor.operations.AuthOperation;
import com.sylavel.newsmart.provider.NewsmartContract;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

public class GetSharesOperation extends AuthOperation<Void>
{

	public GetSharesOperation(Context context)
	{
		super(context);
	}

	@Override
	protected void doAuthWork() throws RetrofitError
	{
		List<ShareModel> shares = NewsmartApi.getShares();

		ArrayList<ContentProviderOperation> cpo = new ArrayList<>();

		for(ShareModel share : shares)
		{
			// Shares that lack a type or a target are skipped.
			if((share.getObjType() != null) && (share.getTarget() != null))
			{
				ContentProviderOperation.Builder builder = null;

				Uri uri;
				Cursor cursor;
				// Only "Article" and "Badge" produce an operation; any other type leaves builder
				// null, and nothing is added for it.
				switch(share.getObjType())
				{
					case "Article":
						uri = NewsmartContract.Shares.buildShareArticleUri(share.getObjId());
						// These lookups see the table as it was before this batch, so two shares
						// of the same new article in one reply both become inserts.
						cursor = mContext.getContentResolver()
								.query(uri, null
										, null, null, null);

						if(cursor.moveToNext())
						{
							builder = ContentProviderOperation.newUpdate(uri);
						}
						else
						{
							builder = ContentProviderOperation
									.newInsert(NewsmartContract.Shares.CONTENT_ARTICLE_URI);
						}

						// The builder gets only the id and the single flag column for this share's
						// channel.
						build(builder, share);

						cursor.close();

						break;
					case "Badge":
						uri = NewsmartContract.Shares.buildShareBadgeUri(share.getObjId());
						cursor = mContext.getContentResolver().query(uri, null, null
								, null, null);

						if(cursor.moveToNext())
						{
							builder = ContentProviderOperation.newUpdate(uri);
						}
						else
						{
							builder = ContentProviderOperation
									.newInsert(NewsmartContract.Shares.CONTENT_BADGE_URI);
						}

						build(builder, share);

						cursor.close();

						break;
				}

				if(builder != null)
				{
					cpo.add(builder.build());
				}
			}
		}

		// A failed batch is only logged. The caller is told only that the fetch has ended.
		try
		{
			mContext.getContentResolver()
					.applyBatch("com.sylavel.newsmart.provider", cpo);
		}
		catch(RemoteException | OperationApplicationException e)
		{
			e.printStackTrace();
		}
		sendResultAndFinish();
	}

	/**
	 * Writes the object id and sets the matching channel flag to the string "true"; an unknown
	 * target adds the id alone.
	 */
	private void build(ContentProviderOperation.Builder builder, ShareModel share)
	{
		builder.withValue("_id", share.getObjId());

		switch(share.getTarget())
		{
			case "facebook":
				builder.withValue("shared_via_facebook"
						, String.valueOf(true));
				break;
			case "linkedin":
				builder.withValue("shared_via_linked_in"
						, String.valueOf(true));
				break;
			case "twitter":
				builder.withValue("shared_via_twitter"
						, String.valueOf(true));
				break;
			case "email":
				builder.withValue("shared_via_email"
						, String.valueOf(true));
				break;
		}
	}
}
