/*
 * Runs a question-by-question test screen whose subclasses supply the questions URI, the pager
 * adapter, the question count, the saved position and the sync operation. A CursorLoader reads the
 * questions and swaps them into the adapter, and the pager then jumps to the last saved question.
 * Page changes update the progress bar and position label, and choose whether Check or Next is
 * shown. Check asks the current question fragment to grade itself, and fragments report answer
 * selections back through answerChecked. Answers are synced whenever the activity stops, and
 * closing always goes through a confirmation dialog.
 */
package com.sylavel.newsmart.ui.activities.tests;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.data.Chest;
import com.sylavel.newsmart.data.models.progress.BadgeModel;
import com.sylavel.newsmart.data.models.tests.TestModel;
import com.sylavel.newsmart.data.models.user.UserModel;
import com.sylavel.newsmart.processor.operations.OperationId;
import com.sylavel.newsmart.processor.operations.impl.tests.SyncTestOperation;
import com.sylavel.newsmart.ui.activities.badge.BadgeActivity;
import com.sylavel.newsmart.ui.activities.base.BaseActivity;
import com.sylavel.newsmart.ui.fragments.tests.TestQuestionFragment;
import com.sylavel.newsmart.utils.Log;
import com.sylavel.newsmart.utils.TestBadgesFactory;

public abstract class BaseTestActivity extends BaseActivity implements
        View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor>,
        TestQuestionFragment.OnAnswerCheckedListener, ViewPager.OnPageChangeListener {

    private static final String TAG = Log.getNormalizedTag(BaseTestActivity.class);

    /**
     * Identifies the questions loader; it only needs to be unique among the loaders of this
     * activity's LoaderManager.
     */
    private static final int TEST_QUESTIONS_LOADER_ID = 64731;

    @InjectView(R.id.ib_close)
    ImageButton mCloseButton;

    @InjectView(R.id.pb_test_progress)
    ProgressBar mTestProgressBar;

    @InjectView(R.id.tv_test_position)
    TextView mTestPositionView;

    @InjectView(R.id.btn_exercise_action_check)
    Button mCheckButton;

    @InjectView(R.id.btn_exercise_action_next)
    Button mNextButton;

    @InjectView(R.id.view_pager)
    ViewPager mViewPager;

    /**
     * Kept across calls to syncAnswers, so a sync that is still pending is resubscribed instead of
     * being started a second time.
     */
    private OperationId<Void> mSyncTestOperationId = new OperationId<>();

    /**
     * Assigned in onCreate from getQuestionsPagerAdapter. It also serves as the per-position
     * fragment cache that getFragmentAt reads first.
     */
    protected QuestionsPagerAdapter mQuestionsPagerAdapter;

    /**
     * Subclasses may override this tag, but this class's own logging uses TAG directly.
     */
    protected String tag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_questions);

        setupActionBar();

        // Must come after setContentView, because the injected views are looked up in the layout
        // that call inflates.
        ButterKnife.inject(this);

        // When a loader with this id already exists, restartLoader runs a fresh query instead of
        // handing back its previous cursor.
        LoaderManager loaderManager = getSupportLoaderManager();
        Loader<Cursor> loader = loaderManager.getLoader(TEST_QUESTIONS_LOADER_ID);
        if (loader == null) {
            getSupportLoaderManager().initLoader(TEST_QUESTIONS_LOADER_ID, null, this);
        } else {
            getSupportLoaderManager().restartLoader(TEST_QUESTIONS_LOADER_ID, null, this);
        }

        // Progress and label are 1-based, so 10 questions start as "1 of 10". The max comes from
        // the subclass count, because the cursor has not loaded yet.
        mTestProgressBar.setProgress(1);
        mTestProgressBar.setMax(getQuestionsCount());
        String testPositionText = getString(R.string.label_test_progress, 1, getQuestionsCount());
        mTestPositionView.setText(testPositionText);

        mCloseButton.setOnClickListener(this);

        mCheckButton.setOnClickListener(this);
        // Check stays disabled until answerChecked, a page change or a finished load finds a
        // selected answer on the current page.
        mCheckButton.setEnabled(false);
        mNextButton.setOnClickListener(this);

        // The adapter is attached before any cursor exists; onLoadFinished swaps the loaded cursor
        // in later.
        mQuestionsPagerAdapter = getQuestionsPagerAdapter();
        mViewPager.setAdapter(mQuestionsPagerAdapter);
        mViewPager.setOnPageChangeListener(this);
    }

    private void setupActionBar() {
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        getSupportActionBar().setCustomView(R.layout.ab_test_questions);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries every row and column of the subclass URI, with no selection or sort order.
        return new CursorLoader(this, getQuestionsUri(), null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        Log.d(TAG, "onLoadFinished " + data.getCount());
        // After the swap, the pager returns to the saved question without animation. Check is then
        // recomputed for that page, because the current page may have changed.
        mQuestionsPagerAdapter.swapCursor(data);
        mViewPager.setCurrentItem(getLastQuestionIndex(), false);
        mCheckButton.setEnabled(isAtLeastOneAnswerChecked(getCurrentPosition()));
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onClick(@NonNull View v) {
        // Close goes through onBackPressed, so both ways of leaving show the same confirmation
        // dialog.
        switch (v.getId()) {
            case R.id.btn_exercise_action_check:
                checkQuestion();
                break;
            case R.id.btn_exercise_action_next:
                nextQuestion();
                break;
            case R.id.ib_close:
                onBackPressed();
                break;
        }
    }

    private void nextQuestion() {
        // Moves forward one page and does nothing on the last one: with 10 questions the next
        // index from 9 would be 10, which fails the bound.
        int currentIndex = mViewPager.getCurrentItem() + 1;
        if (currentIndex < mQuestionsPagerAdapter.getCount()) {
            mViewPager.setCurrentItem(currentIndex);
        }
    }

    private void checkQuestion() {
        checkAnswer();
    }

    /**
     * Starts the subclass's sync operation, or resubscribes to it if it is still pending, so two
     * syncs never overlap from here.
     */
    protected void syncAnswers() {
        if (!mSyncTestOperationId.isPending()) {
            mSyncTestOperationId.subscribe(getSyncTestOperation());
        } else {
            mSyncTestOperationId.resubscribe();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // position is 0-based, so the fourth page (position 3) shows progress 4 and label "4 of
        // N".
        mTestProgressBar.setProgress(position + 1);

        // Storing the index here lets onLoadFinished return to this page when the questions are
        // loaded again.
        setLastQuestionIndex(position);

        String testPositionText = getString(R.string.label_test_progress, (position + 1), getQuestionsCount());
        mTestPositionView.setText(testPositionText);

        // An unanswered page shows Check, enabled only if an answer is already selected there. An
        // answered page shows Next instead.
        if (!isQuestionAnswered(position)) {
            mCheckButton.setEnabled(isAtLeastOneAnswerChecked(position));
            mCheckButton.setVisibility(View.VISIBLE);
            mNextButton.setVisibility(View.GONE);
        } else {
            activateNextButton();
        }

        // This subclass hook runs after the bar, the label and the buttons already reflect the new
        // page.
        onNewQuestionDisplayed(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void answerChecked(TestModel question, boolean atLeastOneChecked) {
        TestModel current = getCurrentFragmentQuestion();
        if (question.equals(current)) {
            mCheckButton.setEnabled(atLeastOneChecked);
        }
    }

    /**
     * Returns false when no fragment exists for the position yet.
     */
    protected boolean isAtLeastOneAnswerChecked(int position) {
        TestQuestionFragment fragment = getFragmentAt(position);
        return fragment != null && fragment.isAtLeastOneAnswerChecked();
    }

    /**
     * The adapter cache is tried first. On a miss, the fragment is looked up in the
     * FragmentManager under the "android:switcher:<pagerId>:<position>" tag format used by
     * FragmentPagerAdapter, and the result is written back to the cache. That result can be null
     * if no such fragment is found.
     */
    protected TestQuestionFragment getFragmentAt(int position) {
        TestQuestionFragment fragment = mQuestionsPagerAdapter.getFragmentAt(position);
        if (fragment == null) {
            String fragmentTag = "android:switcher:" + mViewPager.getId() + ":" + position;
            fragment = (TestQuestionFragment) getSupportFragmentManager().findFragmentByTag(fragmentTag);
            mQuestionsPagerAdapter.setFragmentAt(position, fragment);
        }
        return fragment;
    }

    protected int getCurrentPosition() {
        return mViewPager.getCurrentItem();
    }

    protected abstract void onNewQuestionDisplayed(int position);

    /**
     * Grading is delegated to the current page's fragment; nothing happens if that fragment cannot
     * be found.
     */
    protected void checkAnswer() {
        TestQuestionFragment fragment = getFragmentAt(getCurrentPosition());
        if (fragment != null) {
            fragment.checkAnswerByUser();
        }
    }

    /**
     * Returns null when the current fragment is missing, which makes answerChecked ignore all
     * reports.
     */
    protected TestModel getCurrentFragmentQuestion() {
        TestQuestionFragment fragment = getFragmentAt(getCurrentPosition());
        return fragment == null ? null : fragment.getFragmentQuestion();
    }

    protected boolean isQuestionAnswered(int position) {
        TestQuestionFragment fragment = getFragmentAt(position);
        return fragment != null && fragment.isQuestionAnswered();
    }

    /**
     * Hides Check and shows Next, the reverse of the unanswered branch in onPageSelected.
     */
    protected void activateNextButton() {
        mCheckButton.setVisibility(View.GONE);
        mNextButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStop() {
        // Because the sync runs on every stop, answers are sent whenever the screen leaves the
        // foreground, and the sync starts before the superclass's stop logic.
        syncAnswers();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Tears down the questions loader, and the cursor it holds, together with the activity.
        getSupportLoaderManager().destroyLoader(TEST_QUESTIONS_LOADER_ID);
        super.onDestroy();
    }

    protected abstract int getLastQuestionIndex();

    protected abstract void setLastQuestionIndex(int position);

    protected abstract int getQuestionsCount();

    protected abstract Uri getQuestionsUri();

    protected abstract QuestionsPagerAdapter getQuestionsPagerAdapter();

    protected abstract SyncTestOperation getSyncTestOperation();

    /**
     * The new level is testLevel + 1, so level 2 becomes 3. That value is stored, chooses the
     * badge that BadgeActivity shows, and this screen then finishes.
     */
    protected void onUserLevelUp(int testLevel) {
        Log.i(TAG, "New user's level after test: " + testLevel);

        int userNewLevel = testLevel + 1;

        // Stores the promoted level in the locally cached user
        updateUserLevel(userNewLevel);

        BadgeModel badge = TestBadgesFactory.getBadge(this, userNewLevel);
        BadgeActivity.launch(this, badge);
        finish();
    }

    /**
     * Only an existing cached user is changed. Its qualified level test articles size restarts at
     * 0 for the new level, and the modified user is stored back through Chest.UserInfo.
     */
    protected void updateUserLevel(int newLevel) {
        UserModel userModel = Chest.UserInfo.getUser();
        if (userModel != null) {
            userModel.setLevel(newLevel);
            userModel.setQualifiedLevelTestArticlesSize(0);
            Chest.UserInfo.setUser(userModel);
        }
    }

    @Override
    public void onBackPressed() {
        CloseTestDialogFragment.newInstance()
                .show(getSupportFragmentManager(), "tag_dialog_close_test");
    }

    /**
     * Kept public and static with a no-argument constructor, as DialogFragment requires, so the
     * FragmentManager can recreate it after a configuration change.
     */
    public static class CloseTestDialogFragment extends DialogFragment {

        static CloseTestDialogFragment newInstance() {
            return new CloseTestDialogFragment();
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.label_close_test)
                    .setPositiveButton(R.string.alert_dialog_ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(@NonNull DialogInterface dialog, int whichButton) {
                                    // getActivity() is whichever activity hosts the dialog when OK
                                    // is tapped, so this closes the current test screen.
                                    getActivity().finish();
                                }
                            }
                    )
                    .setNegativeButton(R.string.alert_dialog_cancel, null)
                    .create();
        }
    }
}
