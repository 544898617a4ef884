/*
 * Fetches the placement test, replaces the stored questions and stores answers the server already
 * holds. It replays the stop rule of the test screen: more than two wrong answers within one block
 * of six answered questions finishes the test, as does answering every question. The answered
 * count and the wrong-answer counter of the current block are saved in Chest.PlacementTestInfo so
 * the test can resume from there.
 */
package com.sylavel.newsmart.processor.operations.impl.tests;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.sylavel.newsmart.data.Chest;
import com.sylavel.newsmart.data.models.tests.PlacementTestModel;
import com.sylavel.newsmart.data.models.tests.answers.PlacementTestAnswer;
import com.sylavel.newsmart.data.models.tests.answers.TestAnswer;
import com.sylavel.newsmart.data.net.NewsmartApi;
import com.sylavel.newsmart.provider.NewsmartContract;
import com.sylavel.newsmart.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class GetPlacementTestOperation extends GetTestOperation<PlacementTestModel>
{

	private static final String TAG = Log.getNormalizedTag(GetPlacementTestOperation.class);

	public GetPlacementTestOperation(Context context)
	{
		super(context);
	}

	@Override
	protected String tag()
	{
		return TAG;
	}

	@Override
	protected List<PlacementTestModel> requestTest()
	{
		return NewsmartApi.getPlacementTest();
	}

	@Override
	protected void onTestFinished()
	{
		Chest.PlacementTestInfo.setTestFinished(true);
	}

	/**
	 * Nothing is recorded when the placement test is unavailable; the base class still sends the
	 * 400 result.
	 */
	@Override
	protected void onTestUnavailable()
	{

	}

	@Override
	protected Uri getQuestionsUri()
	{
		return NewsmartContract.PlacementTestQuestions.CONTENT_URI;
	}

	@Override
	protected Uri getQuestionUriById(String id)
	{
		return NewsmartContract.PlacementTestQuestions.buildUriById(id);
	}

	@Override
	protected Uri getAnswersUriByQuestionId(String questionId)
	{
		return NewsmartContract.PlacementTestAnswers
				.buildAnswersUriByQuestionId(questionId);
	}

	@Override
	protected void processQuestions(List<PlacementTestModel> questions)
	{
		Log.i(TAG, "=================================================");
		Log.i(TAG, "{processQuestions}: Starting processing questions");
		ArrayList<ContentProviderOperation> cpo = new ArrayList<>(questions.size());

		ContentProviderOperation.Builder builder;

		// Counts answered questions only, so it equals the next question's position only when the
		// answers form an unbroken run.
		int indexOfLastAnsweredQuestion = 0;

		// Counts wrong answers in the current block of six.
		int totalFailedAnswersInLast6 = 0;

		for(PlacementTestModel question : questions)
		{
			Log.i(TAG, "==================");
			Log.i(TAG, "{processQuestions}: question #" + indexOfLastAnsweredQuestion);
			processImageUrl(question);

			builder = buildNewOperation(mContext, question);

			cpo.add(builder.build());

			Log.i(TAG, "{processQuestions}: Getting user answer");
			TestAnswer userAnswer = question.getUserAnswer();

			if(userAnswer != null)
			{
				Log.i(TAG, "{processQuestions}: There is no user answer");

				persistAnswer(question);

				if(!userAnswer.isCorrect())
				{
					Log.i(TAG, "{processQuestions}: User answer is wrong");
					totalFailedAnswersInLast6++;

					Log.d(TAG, "{processQuestions}: Total failed answers: " +
							totalFailedAnswersInLast6);

					// This can fire more than once in one pass: wrong at 1, 2, 3 and 4 calls it at
					// 3 and again at 4, and setting the flag again changes nothing.
					if(totalFailedAnswersInLast6 > 2)
					{
						onTestFinished();
					}
				}
				else
				{
					Log.i(TAG, "{processQuestions}: User answer is correct");
				}

				// 1-based position among answered questions. Any answer at position 6, 12, ...
				// resets the counter after the > 2 check, as the test screen does. Example: wrong
				// at 1, 2 and 3 gives 3, which finishes the test, and so does wrong at 4, 5 and 6.
				int questionIndex = indexOfLastAnsweredQuestion + 1;

				if(questionIndex % 6 == 0)
				{
					totalFailedAnswersInLast6 = 0;
				}
				indexOfLastAnsweredQuestion++;
			}
		}

		Log.i(TAG, "{processQuestions}: setting last question index: " +
				indexOfLastAnsweredQuestion);

		// Saved so the test screen can resume after the answered questions.
		Chest.PlacementTestInfo.setLastQuestionIndex(indexOfLastAnsweredQuestion);

		Log.i(TAG, "{processQuestions}: setting failed in last 6: " +
				totalFailedAnswersInLast6);

		// Stores what remains after the last reset: with 8 answered and only question 7 wrong, the
		// counter is 1.
		Chest.PlacementTestInfo.setFailedQuestionsInLast6Counter(totalFailedAnswersInLast6);

		// Answering every question finishes the test even if the fail rule never triggered.
		if(indexOfLastAnsweredQuestion == questions.size())
		{
			Log.i(TAG, "{processQuestions}: User've answered all questions.");
			onTestFinished();
		}

		Log.i(TAG, "{processQuestions}: applying final batch");

		applyBatch(cpo);
	}

	@Override
	protected TestAnswer createAnswerFrom(Cursor cursor)
	{
		return new PlacementTestAnswer(cursor);
	}

	@Override
	protected TestAnswer createAnswerFrom(String id)
	{
		return new PlacementTestAnswer(id);
	}
}
