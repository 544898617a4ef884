/*
 * Runs the 30-question placement test as five blocks of six questions and stops at the first block
 * with three or more wrong answers. The wrong-answer count for the current block is held in
 * mFailedQuestionsCounter and in Chest.PlacementTestInfo; it is reloaded in onCreate and reset at
 * each passed block boundary. The level given at the end comes from how many blocks were reached.
 * Answers are synced in onStop until the test is both finished and synced.
 */
package com.sylavel.newsmart.ui.activities.tests.placement;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.sylavel.newsmart.data.Chest;
import com.sylavel.newsmart.data.analytics.omniture.OmnitureDelegate;
import com.sylavel.newsmart.data.models.tests.TestModel;
import com.sylavel.newsmart.data.models.user.UserModel;
import com.sylavel.newsmart.processor.operations.impl.tests.SyncPlacementTestOperation;
import com.sylavel.newsmart.processor.operations.impl.tests.SyncTestOperation;
import com.sylavel.newsmart.provider.NewsmartContract;
import com.sylavel.newsmart.ui.activities.tests.BaseTestActivity;
import com.sylavel.newsmart.ui.activities.tests.QuestionsPagerAdapter;
import com.sylavel.newsmart.utils.Log;
import com.sylavel.newsmart.utils.MixpanelUtils;

public class PlacementTestActivity extends BaseTestActivity {

    private static final String TAG = Log.getNormalizedTag(PlacementTestActivity.class);
    /**
     * Wrong answers within the current six-question block.
     */
    private int mFailedQuestionsCounter;

    public static void launch(final Context packageContext) {
        Intent intent = new Intent(packageContext, PlacementTestActivity.class);
        packageContext.startActivity(intent);
    }

    @Override
    protected String tag() {
        return TAG;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFailedQuestionsCounter = Chest.PlacementTestInfo.getFailedQuestionsInLast6Counter();

        // Only on a fresh start, so recreating the activity, for example after rotation, does not
        // record the open a second time.
        if (savedInstanceState == null) {
            OmnitureDelegate.applyCommonState("placement test");
            MixpanelUtils.trackUserOpensPlacementTest(PlacementTestActivity.this);
        }
    }

    @Override
    protected int getQuestionsCount() {
        return 30;
    }

    @Override
    protected QuestionsPagerAdapter getQuestionsPagerAdapter() {
        return new PlacementTestQuestionsPagerAdapter(this, getSupportFragmentManager(), null);
    }

    @Override
    public Uri getQuestionsUri() {
        return NewsmartContract.PlacementTestQuestions.CONTENT_URI;
    }

    @Override
    protected int getLastQuestionIndex() {
        return Chest.PlacementTestInfo.getLastQuestionIndex();
    }

    @Override
    protected void setLastQuestionIndex(final int position) {
        Chest.PlacementTestInfo.setLastQuestionIndex(position);
    }

    @Override
    protected SyncTestOperation getSyncTestOperation() {
        return new SyncPlacementTestOperation(this);
    }

    @Override
    protected void onNewQuestionDisplayed(int position) {
        // Nothing more to do: onPageSelected has already stored the position.
    }

    @Override
    public void questionAnswered(final TestModel testData, final boolean rightAnswer) {
        if (testData.equals(getCurrentFragmentQuestion())) {
            activateNextButton();

            if (!rightAnswer) {
                mFailedQuestionsCounter++;
            }

            final int realQuestionsIndex = getCurrentPosition() + 1;
            Log.d(TAG, "Process answer = " + mFailedQuestionsCounter + ", realQuestionsIndex = " + realQuestionsIndex);

            // Integer division gives the number of full blocks done: index 12 gives 2 and index 30
            // gives 5.
            final int currentLevelTest = realQuestionsIndex / 6;
            // Reaching the end passes every block and sets level 5; wrong answers in the last
            // block are not checked here.
            if (realQuestionsIndex == 30) {
                // user has passed the whole test
                Log.i(TAG, "{questionAnswered}: Placement test was finished");
                Chest.PlacementTestInfo.setTestFinished(true);
                onUserLevelUp(currentLevelTest);

                MixpanelUtils.trackUserCompletePlacementTest(PlacementTestActivity.this);

            } else if (realQuestionsIndex % 6 == 0 && mFailedQuestionsCounter > 2 ||
                    realQuestionsIndex == getQuestionsCount() + 1) {
                // user has failed to get enough correct answers by 6 questions test
                final int levelTestContainsError = currentLevelTest - 1;
                // set user's level
                Log.i(TAG, "{questionAnswered}: Placement test was failed");
                // Three or more wrong answers in a block end the test one level below the blocks
                // counted: failing the block that ends at index 12 gives 2 - 1 = 1, and failing
                // the first block gives 0.
                Chest.PlacementTestInfo.setTestFinished(true);

                onUserLevelUp(levelTestContainsError);
                MixpanelUtils.trackUserCompletePlacementTest(PlacementTestActivity.this);

            } else {
                // lets check if realQuestionsIndex == 6, 12, 18, 24
                if (realQuestionsIndex % 6 == 0) {
                    // A passed block clears the count so the next six questions start from zero;
                    // the value is saved just below either way.
                    mFailedQuestionsCounter = 0;
                }

                // persist number of failed questions
                Chest.PlacementTestInfo.setFailedQuestionsInLast6Counter(mFailedQuestionsCounter);
            }

        }

    }

    @Override
    protected void updateUserLevel(final int level) {
        // Stores the level on the user and as its placement result, resets the qualified article
        // count to 0, then writes the user back; with no stored user nothing changes.
        final UserModel user = Chest.UserInfo.getUser();
        if (user != null) {
            user.setLevel(level);
            user.getAnalyticsData().setPlacementTestLevel(level);

            // reset the number of qualified level test articles
            user.setQualifiedLevelTestArticlesSize(0);
            Chest.UserInfo.setUser(user);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Sends answers when the screen stops unless the test is both finished and already synced.
        if (!Chest.PlacementTestInfo.isTestFinished() || !Chest.PlacementTestInfo.isTestSynced()) {
            syncAnswers();
        }
    }
}
