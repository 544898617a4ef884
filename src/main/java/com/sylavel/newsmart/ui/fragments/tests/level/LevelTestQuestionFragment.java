/*
 * Level-test form of the question fragment. newInstance builds a LevelTestModel from the cursor's
 * current row and passes it as the question argument. The overrides locate and build
 * LevelTestAnswer records by question id.
 */
package com.sylavel.newsmart.ui.fragments.tests.level;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.sylavel.newsmart.data.models.tests.LevelTestModel;
import com.sylavel.newsmart.data.models.tests.answers.LevelTestAnswer;
import com.sylavel.newsmart.provider.NewsmartContract;
import com.sylavel.newsmart.ui.fragments.tests.TestQuestionFragment;

public class LevelTestQuestionFragment extends
        TestQuestionFragment<LevelTestModel, LevelTestAnswer> {

    /**
     * The cursor must already sit on the question's row; only the model built from that row goes
     * into the arguments.
     */
    public static LevelTestQuestionFragment newInstance(Cursor cursor) {
        LevelTestQuestionFragment fr = new LevelTestQuestionFragment();
        Bundle bundle = new Bundle();
        LevelTestModel question = new LevelTestModel(cursor);
        bundle.putParcelable(EXTRA_TEST_QUESTION, question);
        fr.setArguments(bundle);
        return fr;
    }

    @Override
    protected Uri getAnswerUriFor(String questionId) {
        // initAnswer queries this URI and uses its first row, if any, as the stored answer.
        return NewsmartContract.LevelTestAnswers.buildAnswersUriByQuestionId(questionId);
    }

    @Override
    protected LevelTestAnswer createAnswer(Cursor cursor) {
        return new LevelTestAnswer(cursor);
    }

    @Override
    protected LevelTestAnswer createAnswer(String id) {
        return new LevelTestAnswer(id);
    }
}
