/*
 * Shows the entry screen of a test and runs the subclass's get-test operation before offering the
 * start button. Subclasses supply the layout, the start label, the operation and the test activity
 * to launch. While the operation runs, the progress bar takes the place of the start button. Its
 * OperationId is saved with the instance state, resubscribed on start if still pending, and
 * unsubscribed on stop. A status of 400 or 409 shows a toast, requests the user again and closes
 * the screen.
 */
package com.sylavel.newsmart.ui.activities.tests;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.sylavel.newsmart.data.models.user.UserModel;
import com.sylavel.newsmart.R;
import com.sylavel.newsmart.processor.operations.NewsmartSubscriber;
import com.sylavel.newsmart.processor.operations.OperationId;
import com.sylavel.newsmart.processor.operations.impl.tests.GetTestOperation;
import com.sylavel.newsmart.processor.operations.impl.user.GetUserOperation;
import com.sylavel.newsmart.ui.activities.base.BaseActivity;
import com.sylavel.newsmart.utils.FontUtils;
import com.sylavel.newsmart.utils.Log;
import com.sylavel.newsmart.utils.Refreshable;
import com.sylavel.newsmart.utils.Toaster;

public abstract class BaseTestEntranceActivity extends BaseActivity
        implements View.OnClickListener, Refreshable {

    private static final String TAG = Log.getNormalizedTag(BaseTestEntranceActivity.class);

    @InjectView(R.id.tv_test_title)
    TextView mTitleView;

    @InjectView(R.id.ib_close)
    ImageButton mCloseTestButton;

    @InjectView(R.id.btn_test_start)
    Button mStartTestButton;

    @InjectView(R.id.progress)
    ProgressBar mProgress;

    /**
     * Replaced by the saved copy on recreation, so a fresh subscriber is attached on each start
     * rather than kept here.
     */
    protected OperationId<Integer> mOperationId = new OperationId<>();

    private static final String OUT_STATE_GET_TEST_OPERATION_ID = "get_test_operation_id_out_state";

    protected String tag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        ButterKnife.inject(this);

        FontUtils.setLightTypeface(mTitleView);

        // The two spaces give the image span a character to draw over at index 0, plus a gap
        // before the label; the span covers only [0, 1).
        SpannableStringBuilder spannableString = new SpannableStringBuilder("  ");
        spannableString.setSpan(new ImageSpan(this, R.drawable.ic_start_test, DynamicDrawableSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.append(getStartButtonLabel());

        mStartTestButton.setText(spannableString);
        mStartTestButton.setOnClickListener(this);
        mCloseTestButton.setOnClickListener(this);

        // On recreation the saved id is reused instead of sending a new request. An idle id means
        // no result is awaited, so the start button is shown; a pending id is picked up by
        // onStart.
        if (savedInstanceState != null) {
            mOperationId = savedInstanceState.getParcelable(OUT_STATE_GET_TEST_OPERATION_ID);
            if (mOperationId.isIdle()) {
                setRefreshing(false);
            }
        } else {
            performGetTestOperation();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        performGetTestOperationIfPending();
    }

    @Override
    public void setRefreshing(boolean refresh) {
        mProgress.setVisibility(refresh ? View.VISIBLE : View.GONE);
        mStartTestButton.setVisibility(refresh ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean isRefreshing() {
        // The refreshing state is not stored separately; it is read back from the progress bar's
        // visibility.
        return mProgress.getVisibility() == View.VISIBLE;
    }

    /**
     * Attaches a new subscriber to an operation that is still pending, for example after onStop
     * detached the previous one.
     */
    protected void performGetTestOperationIfPending() {
        if (mOperationId.isPending()) {
            setRefreshing(true);
            mOperationId.resubscribe(new GetTestSubscriber(this, this));
        }
    }

    protected void performGetTestOperation() {
        setRefreshing(true);
        mOperationId.subscribe(getTestOperation(), new GetTestSubscriber(this, this));
    }

    @LayoutRes
    protected abstract int getLayoutResId();

    protected abstract String getStartButtonLabel();

    protected abstract void launchTestActivity();

    protected abstract GetTestOperation getTestOperation();

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.btn_test_start:
                launchTestActivity();
                // The entrance screen finishes once the test is launched, so leaving the test does
                // not return here.
                finish();
                break;
            case R.id.ib_close:
                onBackPressed();
                break;
        }
    }

    /**
     * Handles the status code the operation emits. This activity serves as both the Toaster and
     * the Refreshable passed to the superclass.
     */
    protected class GetTestSubscriber extends NewsmartSubscriber<Integer> {

        public GetTestSubscriber(Toaster toaster, Refreshable refreshable) {
            super(toaster, refreshable);
        }

        @Override
        public void onNext(Integer statusCode) {
            // Any code other than 400 or 409 keeps the screen open and is only logged under
            // "test_status_code".
            switch (statusCode) {
                case 400:
                    // Test is not available at the moment
                    performExit(R.string.toast_test_unavailable);
                    break;
                case 409:
                    // Test was already finished
                    performExit(R.string.toast_test_already_finished);
                    break;
                default:
                    Log.c(BaseTestEntranceActivity.this.tag(), "test_status_code", Integer.toString(statusCode));
                    break;
            }
        }

        /**
         * The user request starts on a new OperationId that nothing else references, and the
         * screen finishes right after the toast.
         */
        private void performExit(@StringRes int messageResId) {
            BaseTestEntranceActivity.this.showToast(messageResId);

            new OperationId<UserModel>().subscribe(new GetUserOperation(BaseTestEntranceActivity.this));
            BaseTestEntranceActivity.this.finish();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the id lets the recreated activity continue with the same operation instead of
        // starting a new one.
        outState.putParcelable(OUT_STATE_GET_TEST_OPERATION_ID, mOperationId);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // After this unsubscribe, onStart attaches a new subscriber if the operation is still
        // pending.
        mOperationId.unsubscribe();
    }
}
