/*
 * Fetches the level test for a given level, replaces the stored questions and stores each answer
 * the server already holds. It counts answered and correct questions into Chest.LevelTestInfo.
 * When every question is answered, or the server reports the test as unavailable, it starts a
 * GetUserOperation so that the user model is reloaded. The storage, ordering and status handling
 * come from GetTestOperation.
 */
package com.sylavel.newsmart.processor.operations.impl.tests;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.sylavel.newsmart.data.models.user.UserModel;
import com.sylavel.newsmart.data.Chest;
import com.sylavel.newsmart.data.models.tests.LevelTestModel;
import com.sylavel.newsmart.data.models.tests.answers.LevelTestAnswer;
import com.sylavel.newsmart.data.models.tests.answers.TestAnswer;
import com.sylavel.newsmart.data.net.NewsmartApi;
import com.sylavel.newsmart.processor.operations.OperationId;
import com.sylavel.newsmart.processor.operations.impl.user.GetUserOperation;
import com.sylavel.newsmart.provider.NewsmartContract;
import com.sylavel.newsmart.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class GetLevelTestOperation extends GetTestOperation<LevelTestModel>
{

	private static final String TAG = Log.getNormalizedTag(GetLevelTestOperation.class);

	/**
	 * Requested level, compared with the last finished level to decide whether stored answers must
	 * go.
	 */
	private final int mForLevel;

	public GetLevelTestOperation(Context context, int forLevel)
	{
		super(context);
		this.mForLevel = forLevel;
	}

	@Override
	protected String tag()
	{
		return TAG;
	}

	@Override
	protected List<LevelTestModel> requestTest()
	{
		return NewsmartApi.getLevelTest();
	}

	@Override
	protected void removeTestData(ContentResolver contentResolver)
	{
		// Stored questions are removed first by the base class; the answer table is cleared only
		// under the condition below.
		super.removeTestData(contentResolver);
		// clear stored answers when requesting a level above the last finished one
		if(mForLevel > Chest.LevelTestInfo
				.getLastFinishedTestLevel())
		{
			// Deletes every stored level-test answer, not only those for this test's questions.
			contentResolver
					.delete(NewsmartContract.LevelTestAnswers.CONTENT_URI, null, null);
		}
	}

	@Override
	protected void onTestFinished()
	{
		// refresh the user model
		new OperationId<UserModel>().subscribe(new GetUserOperation(mContext));
	}

	@Override
	protected void onTestUnavailable()
	{
		// Reached on a 400 status; it reloads the user the same way a finished test does.
		new OperationId<UserModel>().subscribe(new GetUserOperation(mContext));
	}

	@Override
	protected Uri getQuestionsUri()
	{
		return NewsmartContract.LevelTestQuestions.CONTENT_URI;
	}

	@Override
	protected Uri getQuestionUriById(String id)
	{
		return NewsmartContract.LevelTestQuestions.buildUriById(id);
	}

	@Override
	protected Uri getAnswersUriByQuestionId(String questionId)
	{
		return NewsmartContract.LevelTestAnswers
				.buildAnswersUriByQuestionId(questionId);
	}

	@Override
	protected void processQuestions(List<LevelTestModel> questions)
	{
		ArrayList<ContentProviderOperation> cpo = new ArrayList<>(
				questions.size());

		ContentProviderOperation.Builder builder;

		int correctCount = 0;

		// Counts answered questions, not a position: answers on questions 1 and 3 of 5 leave it at
		// 2.
		int indexOfLastAnsweredQuestion = 0;

		for(LevelTestModel question : questions)
		{
			processImageUrl(question);

			builder = buildNewOperation(mContext, question);

			cpo.add(builder.build());

			TestAnswer userAnswer = question.getUserAnswer();

			if(userAnswer != null)
			{
				// Runs before the question batch is applied, so answer rows are written ahead of
				// their question rows.
				persistAnswer(question);

				if(userAnswer.isCorrect())
				{
					correctCount++;
				}

				indexOfLastAnsweredQuestion++;
			}
		}

		Chest.LevelTestInfo.setLastQuestionIndex(indexOfLastAnsweredQuestion);
		Chest.LevelTestInfo.setCorrectQuestionsCount(correctCount);

		// An empty question list also matches here (0 == 0) and counts as finished.
		if(indexOfLastAnsweredQuestion == questions.size())
		{
			onTestFinished();
		}

		// The batch runs after onTestFinished has already started the user refresh.
		applyBatch(cpo);
	}

	@Override
	protected TestAnswer createAnswerFrom(Cursor cursor)
	{
		return new LevelTestAnswer(cursor);
	}

	@Override
	protected TestAnswer createAnswerFrom(String id)
	{
		return new LevelTestAnswer(id);
	}
}
