/*
 * Sends a new share to the server and stores any badges that the reply awards, as rows in the
 * local Badges table. All badge inserts go into one content provider batch. Any Throwable from the
 * request or from reading the reply is passed to sendError; otherwise the caller gets a null
 * result.
 */
package com.sylavel.newsmart.processor.operations.impl.share;

import android.content.Context;
import android.os.RemoteException;

import com.sylavel.newsmart.data.models.answers.responses.AnswerResponseModel;
import com.sylavel.newsmart.data.models.progress.BadgeModel;
import com.sylavel.newsmart.data.models.share.ShareModel;
import com.sylavel.newsmart.data.net.NewsmartApi;
import com.sylavel.newsmart.processor.operations.AuthOperation;
import com.sylavel.newsmart.provider.NewsmartContract;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

public class CreateShareOperation extends AuthOperation<Void>
{

	private final ShareModel mShare;

	public CreateShareOperation(Context context, ShareModel share)
	{
		super(context);
		this.mShare = share;
	}

	@Override
	protected void doAuthWork() throws RetrofitError
	{
		try
		{
			AnswerResponseModel responseShare = NewsmartApi.createShare(mShare);

			// A reply without a badge list makes size() throw inside this try, so it reaches
			// sendError instead of the success result.
			List<BadgeModel> badges = responseShare.getBadges();

			persistBadges(badges);

			sendResult(null);
		}
		catch(Throwable t)
		{
			sendError(t);
		}
	}

	/**
	 * Builds one insert per badge and applies them all in a single batch; an empty list skips the
	 * provider entirely.
	 */
	private void persistBadges(List<BadgeModel> badges)
	{
		if(badges.size() > 0)
		{
			ArrayList<android.content.ContentProviderOperation> cpo = new ArrayList<>(
					badges.size());

			android.content.ContentProviderOperation.Builder builder;

			for(BadgeModel badge : badges)
			{
				builder = android.content.ContentProviderOperation
						.newInsert(NewsmartContract.Badges.CONTENT_URI);

				// The flag is set before buildOperation copies the model's values, so every stored
				// badge starts out as not yet shown.
				badge.setShown(false);

				badge.buildOperation(builder);

				cpo.add(builder.build());
			}

			try
			{
				mContext.getContentResolver()
						.applyBatch("com.sylavel.newsmart.provider",
								cpo);
			}
			catch(RemoteException | android.content.OperationApplicationException e)
			{
				// A failed batch is only logged; the share is still reported as successful.
				e.printStackTrace();
			}
		}
	}
}
