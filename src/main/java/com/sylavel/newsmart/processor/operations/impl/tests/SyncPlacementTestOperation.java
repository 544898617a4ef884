/*
 * Binds SyncTestOperation to the placement test: it supplies the placement question and answer
 * URIs and the sync flag in Chest.PlacementTestInfo, and sends the collected answers with
 * NewsmartApi.syncPlacementTest. The order in which these hooks are called is set by
 * SyncTestOperation.
 */
package com.sylavel.newsmart.processor.operations.impl.tests;

import android.content.Context;
import android.net.Uri;

import com.sylavel.newsmart.data.Chest;
import com.sylavel.newsmart.data.models.tests.answers.TestUserAnswers;
import com.sylavel.newsmart.data.net.NewsmartApi;
import com.sylavel.newsmart.provider.NewsmartContract;

public class SyncPlacementTestOperation extends SyncTestOperation
{

	public SyncPlacementTestOperation(Context context)
	{
		super(context);
	}

	@Override
	protected void setTestSyncStatus(boolean status)
	{
		// The sync state is kept in Chest.PlacementTestInfo, separate from the level test's flag.
		Chest.PlacementTestInfo.setTestSynced(status);
	}

	@Override
	protected Uri getQuestionsUri()
	{
		return NewsmartContract.PlacementTestQuestions.CONTENT_URI;
	}

	@Override
	protected Uri getAnswersUriByQuestionId(String questionId)
	{
		return NewsmartContract.PlacementTestAnswers.buildAnswersUriByQuestionId
				(questionId);
	}

	@Override
	protected void onSync(TestUserAnswers answers)
	{
		NewsmartApi.syncPlacementTest(answers);
	}
}
