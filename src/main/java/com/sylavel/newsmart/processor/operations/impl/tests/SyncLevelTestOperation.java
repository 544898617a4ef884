/*
 * Binds SyncTestOperation to the level test: it supplies the level question and answer URIs and
 * the sync flag in Chest.LevelTestInfo, and sends the collected answers with
 * NewsmartApi.syncLevelTest. The order in which these hooks are called is set by
 * SyncTestOperation.
 */
package com.sylavel.newsmart.processor.operations.impl.tests;

import android.content.Context;
import android.net.Uri;

import com.sylavel.newsmart.data.Chest;
import com.sylavel.newsmart.data.models.tests.answers.TestUserAnswers;
import com.sylavel.newsmart.data.net.NewsmartApi;
import com.sylavel.newsmart.provider.NewsmartContract;

public class SyncLevelTestOperation extends SyncTestOperation
{

	public SyncLevelTestOperation(Context context)
	{
		super(context);
	}

	@Override
	protected void setTestSyncStatus(boolean status)
	{
		// The sync state is kept in Chest.LevelTestInfo, separate from the placement test's flag.
		Chest.LevelTestInfo.setTestSynced(status);
	}

	@Override
	protected Uri getQuestionsUri()
	{
		return NewsmartContract.LevelTestQuestions.CONTENT_URI;
	}

	@Override
	protected Uri getAnswersUriByQuestionId(String questionId)
	{
		return NewsmartContract.LevelTestAnswers
				.buildAnswersUriByQuestionId(questionId);
	}

	@Override
	protected void onSync(TestUserAnswers answers)
	{
		NewsmartApi.syncLevelTest(answers);
	}
}
