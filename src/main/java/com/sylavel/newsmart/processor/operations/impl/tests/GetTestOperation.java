/*
 * Base class for operations that download a test and mirror it into the content provider.
 * doAuthWork calls requestTest, then removeTestData, then the subclass's processQuestions, and
 * finally sends HTTP 200 as the result. onNetStatus turns a 400 into onTestUnavailable and a 409
 * into onTestFinished, and each ends the operation with that status code as the result. Subclasses
 * supply the URIs, answer factories and hooks; the protected helpers fix image URLs, build
 * insert-or-update operations, persist answers and apply batches.
 */
package com.sylavel.newsmart.processor.operations.impl.tests;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.sylavel.newsmart.data.models.tests.TestModel;
import com.sylavel.newsmart.data.models.tests.answers.TestAnswer;
import com.sylavel.newsmart.processor.operations.AuthOperation;
import com.sylavel.newsmart.utils.Log;
import com.sylavel.newsmart.utils.StorageUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public abstract class GetTestOperation<Test extends TestModel> extends AuthOperation<Integer>
{

	private static final String TAG = Log.getNormalizedTag(GetTestOperation.class);

	public GetTestOperation(Context context)
	{
		super(context);
	}

	@Override
	protected final void doAuthWork()
	{
		// If the request throws, the old questions are not deleted yet, because removal happens
		// only after a reply arrives.
		List<Test> response = requestTest();

		ContentResolver resolver = mContext.getContentResolver();

		removeTestData(resolver);

		processQuestions(response);

		sendResultAndFinish(HttpURLConnection.HTTP_OK);
	}

	@Override
	protected void onNetStatus(int status)
	{
		switch(status)
		{
			// Each handled status is sent as the result, so callers can tell 400 and 409 apart
			// from the 200 sent on success.
			case HttpURLConnection.HTTP_BAD_REQUEST:
				Log.i(tag(), "Test is unavailable");
				onTestUnavailable();
				sendResultAndFinish(HttpURLConnection.HTTP_BAD_REQUEST);
				break;

			case HttpURLConnection.HTTP_CONFLICT:
				Log.i(tag(), "Test already finished");
				onTestFinished();
				sendResultAndFinish(HttpURLConnection.HTTP_CONFLICT);
				break;
			// All other statuses go to the AuthOperation handling.
			default:
				super.onNetStatus(status);
		}
	}

	protected abstract String tag();

	protected abstract List<Test> requestTest();

	protected abstract void processQuestions(List<Test> questions);

	protected abstract Uri getQuestionsUri();

	protected abstract void onTestFinished();

	protected abstract void onTestUnavailable();

	protected abstract Uri getQuestionUriById(String id);

	protected abstract Uri getAnswersUriByQuestionId(String questionId);

	protected abstract TestAnswer createAnswerFrom(Cursor cursor);

	protected abstract TestAnswer createAnswerFrom(String id);

	protected void removeTestData(ContentResolver contentResolver)
	{
		contentResolver
				.delete(getQuestionsUri(), null, null);
	}

	/**
	 * A relative image path gets the fixed site origin prepended; empty or absolute URLs are left
	 * unchanged.
	 */
	protected void processImageUrl(Test question)
	{
		String imageUrl = question.getImageUrl();

		if(!TextUtils.isEmpty(imageUrl))
		{

			if(Uri.parse(imageUrl).isRelative())
			{
				question.setImageUrl("https://www.getnewsmart.com" + imageUrl);
			}
		}
	}

	/**
	 * Updates the question's row when the provider already holds that id, otherwise inserts into
	 * the questions collection; the model then fills in the values.
	 */
	protected ContentProviderOperation.Builder buildNewOperation(Context context
			, Test question)
	{
		Log.i(TAG, "{buildNewOperation}: building new provider operation");
		ContentProviderOperation.Builder builder;

		Uri uri = getQuestionUriById(question.getId());

		if(StorageUtils.isTherePersisted(context, uri))
		{
			Log.i(TAG, "{buildNewOperation}: Question already exists");
			builder = ContentProviderOperation.newUpdate(uri);
		}
		else
		{
			Log.i(TAG, "{buildNewOperation}: Question doesn't exist yet");
			builder = ContentProviderOperation.newInsert(getQuestionsUri());
		}

		question.buildOperation(builder);

		return builder;
	}

	/**
	 * The question must carry a user answer, since its correctness is read below; both subclasses
	 * call this only when it is non-null.
	 */
	protected void persistAnswer(Test question)
	{
		Log.i(TAG, "{persistAnswer}: persisting user answer: " + question.getId());

		Uri uri = getAnswersUriByQuestionId(question.getId());

		Log.i(TAG, "{persistAnswer}: answer uri: " + uri);

		Cursor cursor = mContext.getContentResolver().query(uri, null, null, null
				, null);

		TestAnswer testAnswer;

		if(cursor.moveToFirst())
		{
			// there was answer before
			Log.i(TAG, "{persistAnswer}: there was cached answer");
			// Reusing the stored row keeps any other fields the local answer already had.
			testAnswer = createAnswerFrom(cursor);
		}
		else
		{
			Log.i(TAG, "{persistAnswer}: creating answer from the beginning");
			testAnswer = createAnswerFrom(question.getId());

		}
		Log.i(TAG, "{persistAnswer}: Setting new stuff from server");

		// The server's verdict overwrites the local one, and the answer is marked checked and
		// synced.
		testAnswer.setCorrect(question.getUserAnswer().isCorrect());

		testAnswer.setChecked(true);

		testAnswer.setSynced(true);

		testAnswer.persist(mContext);

		Log.i(TAG, "{persistAnswer}: finished");

		cursor.close();
	}

	/**
	 * Batch failures are only logged, so doAuthWork still reports 200 after a failed write.
	 */
	protected void applyBatch(ArrayList<ContentProviderOperation> cpo)
	{
		try
		{
			mContext.getContentResolver()
					.applyBatch("com.sylavel.newsmart.provider", cpo);
		}
		catch(RemoteException | OperationApplicationException e)
		{
			e.printStackTrace();
		}
	}
}
