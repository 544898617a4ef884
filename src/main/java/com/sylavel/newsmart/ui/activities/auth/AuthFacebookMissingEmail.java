/*
 * Collects an email address to complete a Facebook sign-in. Pressing the button validates the
 * trimmed input, locks the form and shows endless progress, then subscribes a
 * SignInWithFacebookOperation carrying the email and the current Facebook token through an
 * OperationId. That OperationId is saved in instance state, and if it is still pending when the
 * activity starts, a new subscriber is attached so that a result arriving after recreation still
 * reaches this screen. The inner subscriber opens the main screen on success or puts the button
 * into its error state on failure. The activity itself is passed to the subscriber as its Toaster
 * and Refreshable.
 */
package com.sylavel.newsmart.ui.activities.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dd.processbutton.iml.ActionProcessButton;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.sylavel.newsmart.R;
import com.sylavel.newsmart.processor.operations.NewsmartSubscriber;
import com.sylavel.newsmart.processor.operations.OperationId;
import com.sylavel.newsmart.processor.operations.impl.auth.SignInWithFacebookOperation;
import com.sylavel.newsmart.ui.activities.MainActivity;
import com.sylavel.newsmart.ui.activities.base.BaseActivity;
import com.sylavel.newsmart.utils.ColorUtils;
import com.sylavel.newsmart.utils.FontUtils;
import com.sylavel.newsmart.utils.Refreshable;
import com.sylavel.newsmart.utils.StringUtils;
import com.sylavel.newsmart.utils.Toaster;

public class AuthFacebookMissingEmail extends BaseActivity
        implements Refreshable, View.OnClickListener {

    private static final String OUT_STATE_OPERATION_ID = "OPERATION_ID_OUT_STATE";

    /**
     * Tracks the in-flight sign-in and must survive recreation. onSaveInstanceState writes it and
     * onCreate reads it back.
     */
    private OperationId<String> mOperationId;

    @InjectView(R.id.et_auth_email) protected EditText mEmailEditText;

    @InjectView(R.id.btn_auth_action) protected ActionProcessButton mAuthButton;

    private String mEmail;


    public static void launch(Context context) {
        Intent intent = new Intent(context, AuthFacebookMissingEmail.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_missing_facebook_email);
        ButterKnife.inject(this);
        FontUtils.setMediumTypeface(mAuthButton);
        mAuthButton.setOnClickListener(this);
        // ENDLESS mode animates the loading state continuously instead of showing a percentage, so
        // any positive progress such as 1 displays it.
        mAuthButton.setMode(ActionProcessButton.Mode.ENDLESS);
        ColorUtils.injectColorScheme(this, mAuthButton);


        mAuthButton.setText(R.string.label_continue);
        mAuthButton.setLoadingText(getString(R.string.label_progress_login));
        // The error text is the same Continue label, so after a failure the button invites another
        // attempt.
        mAuthButton.setErrorText(getString(R.string.label_continue));

        if (savedInstanceState == null) {
            mOperationId = new OperationId<>();
        } else { // Restore the operation id saved before recreation
            mOperationId = savedInstanceState.getParcelable(OUT_STATE_OPERATION_ID);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(OUT_STATE_OPERATION_ID, mOperationId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The recreated views start out enabled, so the form is locked again before the pending
        // operation is re-attached with a fresh subscriber.
        if (mOperationId.isPending()) {
            prepareInterface();
            mOperationId.resubscribe(
                    new SignInWithFacebookSubscriber(this, this));
        }
    }

    @Override
    public void onClick(@NonNull View view) {
        switch (view.getId()) {
            case R.id.btn_auth_action:
                performOperation();
                break;
        }
    }

    private void performOperation() {
        if (checkCredentials()) {
            prepareInterface();

            // Requires an active Facebook session, because the current access token is
            // dereferenced directly.
            String token = AccessToken.getCurrentAccessToken().getToken();


            mOperationId.subscribe(new SignInWithFacebookOperation(this,mEmail,token),
                    new SignInWithFacebookSubscriber(this, this)
            );
        }
    }

    /** Validate user's email input */
    private boolean checkCredentials() {
        boolean isCorrect = false;
        mEmail = mEmailEditText.getText().toString().trim();
        mEmailEditText.setText(mEmail);
        if (TextUtils.isEmpty(mEmail)) {
            showError(R.string.error_login_is_empty);
            mEmailEditText.requestFocus();
            // The field is focused and the cursor placed at the end of the text so the user can
            // correct it.
            mEmailEditText.setSelection(mEmail.length());
        } else if (!StringUtils.isValidEmail(mEmail)) {
            showError(R.string.error_email_is_invalid);
            mEmailEditText.requestFocus();
            mEmailEditText.setSelection(mEmail.length());
        } else {
            isCorrect = true;
        }
        return isCorrect;
    }

    @Override
    public boolean isRefreshing() {
        // Progress acts as the state flag: prepareInterface sets 1 (refreshing), success sets 100
        // (still counts as refreshing), and an error sets -1 (not refreshing).
        return mAuthButton.getProgress() > 0;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            prepareInterface();
        } else {
            // Only the text field is re-enabled; the button's progress state is left as it is.
            enableInterface(true);
        }
    }

    protected void prepareInterface() {
        mAuthButton.setProgress(1);
        enableInterface(false);
    }

    protected void enableInterface(boolean enabled) {
        mEmailEditText.setEnabled(enabled);
    }

    @Override
    public void onBackPressed() {
        //LogOut if back is pressed
        LoginManager.getInstance().logOut();
        super.onBackPressed();
    }

    private class SignInWithFacebookSubscriber extends NewsmartSubscriber<String> {

        public SignInWithFacebookSubscriber(Toaster toaster, Refreshable refreshable) {
            super(toaster, refreshable);
        }

        @Override
        public void onNext(String userName) {
            // 100 shows the completed state before the main screen opens and the greeting toast is
            // shown.
            mAuthButton.setProgress(100);
            MainActivity.launch(AuthFacebookMissingEmail.this);
            AuthFacebookMissingEmail.this.showToast("Welcome, " + userName);
        }

        @Override
        public void onError(Throwable throwable) {
            // The base handling runs first. Then -1 switches the button to its error state, which
            // reads Continue.
            super.onError(throwable);
            mAuthButton.setProgress(-1);
        }
    }
}
