/*
 * Turns the generic test-question screen into a placement-test one: newInstance packs one question
 * row into the fragment's arguments, and the three overrides tell the inherited
 * TestQuestionFragment logic where placement answers live and how to build PlacementTestAnswer
 * objects from a database row or from a bare question id.
 */
package com.sylavel.newsmart.ui.fragments.tests.placement;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.sylavel.newsmart.data.models.tests.PlacementTestModel;
import com.sylavel.newsmart.data.models.tests.answers.PlacementTestAnswer;
import com.sylavel.newsmart.data.models.tests.answers.TestAnswer;
import com.sylavel.newsmart.provider.NewsmartContract;
import com.sylavel.newsmart.ui.fragments.tests.TestQuestionFragment;

public class PlacementTestQuestionFragment extends TestQuestionFragment {

    /**
     * The cursor must already sit on the wanted question row, since PlacementTestModel is built
     * from its current position; the whole parcelable model, not just an id, is stored under
     * "extra_test_question_id".
     */
    public static PlacementTestQuestionFragment newInstance(Cursor cursor) {
        PlacementTestQuestionFragment result = new PlacementTestQuestionFragment();

        Bundle arguments = new Bundle();
        PlacementTestModel question = new PlacementTestModel(cursor);
        arguments.putParcelable("extra_test_question_id", question);
        result.setArguments(arguments);

        return result;
    }

    @Override
    protected Uri getAnswerUriFor(String questionId) {
        // Answers are looked up per question, so the URI is narrowed to the given question id.
        return NewsmartContract.PlacementTestAnswers.buildAnswersUriByQuestionId(questionId);
    }

    @Override
    protected TestAnswer createAnswer(Cursor cursor) {
        return new PlacementTestAnswer(cursor);
    }

    @Override
    protected TestAnswer createAnswer(String questionId) {
        return new PlacementTestAnswer(questionId);
    }
}
