/*
 * Runs the 16-question level test on the shared test activity, supplying its question source,
 * pager adapter, sync operation and the saved progress in Chest.LevelTestInfo. The correct-answer
 * count is read from storage in onCreate and written after each right answer, so a test that is
 * left and reopened keeps its score. When the answer to the sixteenth question arrives, the score
 * decides between a level-up and a failure dialog that closes the activity.
 */
package com.sylavel.newsmart.ui.activities.tests.level;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.data.Chest;
import com.sylavel.newsmart.data.models.tests.TestModel;
import com.sylavel.newsmart.data.models.user.UserModel;
import com.sylavel.newsmart.processor.operations.impl.tests.SyncLevelTestOperation;
import com.sylavel.newsmart.processor.operations.impl.tests.SyncTestOperation;
import com.sylavel.newsmart.provider.NewsmartContract;
import com.sylavel.newsmart.ui.activities.tests.BaseTestActivity;
import com.sylavel.newsmart.ui.activities.tests.QuestionsPagerAdapter;
import com.sylavel.newsmart.utils.Log;

public class LevelTestActivity extends BaseTestActivity {

    private static final String TAG = Log.getNormalizedTag(LevelTestActivity.class);
    private static final String TAG_DIALOG = "tag_dialog_failed_level_test";
    /**
     * Right answers so far; it is loaded from the stored count in onCreate and saved back to it on
     * every increment, so the two stay equal.
     */
    private int mCorrectAnswersCount;

    public static void launch(final Context packageContext) {
        Intent intent = new Intent(packageContext, LevelTestActivity.class);
        packageContext.startActivity(intent);
    }

    @Override
    protected String tag() {
        return TAG;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the count after super.onCreate so that answers saved before this activity was
        // created still count toward the final score.
        mCorrectAnswersCount = Chest.LevelTestInfo.getCorrectQuestionsCount();
    }

    @Override
    protected int getQuestionsCount() {
        // Fixed length of this test; questionAnswered also compares against 16 and divides by 16
        // directly, so all three must change together.
        return 16;
    }

    @Override
    protected QuestionsPagerAdapter getQuestionsPagerAdapter() {
        return new LevelTestQuestionsPagerAdapter(this, getSupportFragmentManager(), null);
    }

    @Override
    protected Uri getQuestionsUri() {
        return NewsmartContract.LevelTestQuestions.CONTENT_URI;
    }

    @Override
    protected int getLastQuestionIndex() {
        return Chest.LevelTestInfo.getLastQuestionIndex();
    }

    @Override
    protected void setLastQuestionIndex(final int position) {
        Chest.LevelTestInfo.setLastQuestionIndex(position);
    }

    @Override
    protected SyncTestOperation getSyncTestOperation() {
        return new SyncLevelTestOperation(this);
    }

    @Override
    protected void onNewQuestionDisplayed(int position) {
        // Saves the shown page as the point to resume from.
        Chest.LevelTestInfo.setLastQuestionIndex(position);
    }

    @Override
    public void questionAnswered(final TestModel testData, boolean rightAnswer) {
        // Answers reported for any question other than the one on the current page are ignored, so
        // another page's fragment cannot raise the count.
        if (testData.equals(getCurrentFragmentQuestion())) {
            activateNextButton();

            if (rightAnswer) {
                mCorrectAnswersCount++;
                Chest.LevelTestInfo.setCorrectQuestionsCount(mCorrectAnswersCount);
            }

            // Pages are zero-based, so the last page, position 15, gives 16 and ends the test.
            final int realQuestionsIndex = getCurrentPosition() + 1;
            if (realQuestionsIndex == 16) {
                // lets end the test
                Chest.LevelTestInfo.setTestFinished(true);

                Log.i(TAG, "User's correct answers number = " + mCorrectAnswersCount);

                // we need to count answers ratio in percent
                final int rightAnswersPercent =
                        (int) ((mCorrectAnswersCount / (float) 16) * 100);
                Log.i(TAG, "User right answer ratio: " + rightAnswersPercent);

                final UserModel user = Chest.UserInfo.getUser();
                // The cast truncates, and the check is strictly above 90: 15 of 16 gives 93 and
                // passes, while 14 of 16 gives 87 and fails, so at least 15 right answers are
                // needed.
                if (rightAnswersPercent > 90) {
                    // user scored enough correct answers
                    if (user != null) {
                        // With no stored user the level is left alone, though the test is still
                        // marked finished; the last finished level recorded is the fetched user's
                        // level plus one.
                        onUserLevelUp(user.getLevel());
                        Chest.LevelTestInfo.setLastFinishedTestLevel(user.getLevel() + 1);
                    }
                } else {
                    // user didn't score enough correct answers
                    if (user != null) {
                        updateUserLevel(user.getLevel());
                    }

                    // On failure the dialog is shown even when there is no stored user; leaving it
                    // finishes this activity.
                    new FailedDialog().show(getSupportFragmentManager(), TAG_DIALOG);
                }

            }
        }
    }

    /**
     * Public and static so the fragment manager can recreate the dialog on its own, for example
     * after a configuration change.
     */
    public static class FailedDialog extends DialogFragment {

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Dialog dialog =
                    new AlertDialog.Builder(getActivity())
                            .setTitle("Try again")
                            .setMessage(R.string.label_level_test_fail)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(@NonNull DialogInterface dialog, int which) {
                                    Log.i(TAG, "{onClick}: OK button was clicked");
                                    // Finishes the host activity before dismissing, so closing the
                                    // dialog also leaves the test.
                                    getActivity().finish();
                                    dialog.dismiss();
                                }
                            })
                            .setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(final DialogInterface dialog, final int keyCode,
                                                     @NonNull final KeyEvent event) {
                                    boolean isHandled = false;
                                    // Acting only on the key-up of a back press that was not
                                    // canceled handles each press once; other keys return false
                                    // and keep their default handling.
                                    if (keyCode == KeyEvent.KEYCODE_BACK
                                            && event.getAction() == KeyEvent.ACTION_UP
                                            && !event.isCanceled()) {
                                        Log.i(TAG, "{onDismiss}: back was pressed");
                                        getActivity().finish();
                                        dialog.dismiss();
                                        isHandled = true;
                                    }

                                    return isHandled;
                                }
                            }).create();

            // Neither back-cancel nor an outside touch closes the dialog, so it can be left only
            // through OK or the key handler, and both of those finish the activity.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

    }

}
