/*
 * Signs a user in with email and password on top of BaseAuthFragment. It adds a forgot-password
 * link that opens the restore screen with the typed address, and a swap link that opens sign-up
 * with it. Submitting runs the base class's performOperation first and then subscribes a
 * SignInWithEmailOperation whose String result is the user name. Success launches MainActivity and
 * greets the user; failure marks the button as errored. mSignInOperationId is saved and restored
 * across recreation, unsubscribed in onStop and resubscribed in onStart while pending.
 */
package com.sylavel.newsmart.ui.fragments.auth;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.data.Chest;
import com.sylavel.newsmart.processor.operations.NewsmartSubscriber;
import com.sylavel.newsmart.processor.operations.OperationId;
import com.sylavel.newsmart.processor.operations.impl.auth.SignInWithEmailOperation;
import com.sylavel.newsmart.ui.activities.MainActivity;
import com.sylavel.newsmart.ui.activities.auth.AuthRestoreActivity;
import com.sylavel.newsmart.ui.activities.auth.AuthSignUpActivity;
import com.sylavel.newsmart.utils.FontUtils;
import com.sylavel.newsmart.utils.Log;
import com.sylavel.newsmart.utils.SpannableUtils;
import com.sylavel.newsmart.utils.Toaster;

public class SignInFragment extends BaseAuthFragment {

    private static final String OUT_STATE_SIGN_IN_OPERATION_ID = "sign_in_operation_id_out_state";
    private static final String TAG = Log.getNormalizedTag(SignInFragment.class);

    @InjectView(R.id.tv_auth_forgot_password)
    protected TextView mForgotPassword;

    /**
     * Typed as String because the sign-in result passed to onNext is the user name.
     */
    private OperationId<String> mSignInOperationId = new OperationId<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mSignInOperationId = savedInstanceState.getParcelable(OUT_STATE_SIGN_IN_OPERATION_ID);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_auth_sign_in;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // Binds mForgotPassword, and through the parent injector the base fields, on the view
        // returned by the base class.
        ButterKnife.inject(this, root);
        return root;
    }

    @Override
    protected void initViews() {
        super.initViews();

        mAuthButton.setText(R.string.label_login);
        mAuthButton.setLoadingText(getString(R.string.label_progress_login));
        mAuthButton.setErrorText(getString(R.string.label_login));

        FontUtils.setLightTypeface(mForgotPassword);
        mForgotPassword.setOnClickListener(this);

        SpannableStringBuilder swapString = new SpannableStringBuilder(getString(R.string.label_auth_switch_to_sign_up) + "  ");
        int swapStringLength = swapString.length();
        // The spans are laid out as in the other auth screens: bold starts at offset 17 and the
        // arrow image sits on the last appended space.
        SpannableUtils.setBoldSpan(swapString, 17, swapStringLength - 2);
        SpannableUtils.setImageSpan(swapString, getActivity(), R.drawable.ic_arrow_login, swapStringLength - 1, swapStringLength);
        mSwapText.setText(swapString);
        mEmailEditText.setText(Chest.AuthInfo.getLogin());
    }

    @Override
    protected void onAuthSwap() {
        AuthSignUpActivity.launchActivity(getActivity(), mEmailEditText.getText().toString().trim());
    }

    @Override
    public void onStart() {
        super.onStart();

        if (mSignInOperationId.isPending()) {
            prepareInterface();
            mSignInOperationId.resubscribe(new SignInSubscriber(this));
        }
    }

    @Override
    protected String getFragmentName() {
        return SignInFragment.class.getName();
    }

    @Override
    protected void performOperation() {
        // The base step runs first; the operation then reads both fields as they stand after it.
        super.performOperation();
        mSignInOperationId.subscribe(
                new SignInWithEmailOperation(getActivity(), mEmailEditText.getText().toString(), mPasswordEditText.getText().toString()),
                new SignInSubscriber(this)
        );
    }

    @Override
    protected void onRestorePassword() {
        AuthRestoreActivity.launchActivity(getActivity(), mEmailEditText.getText().toString().trim());
    }

    @Override
    protected void enableInterface(boolean isEnabled) {
        super.enableInterface(isEnabled);
        // Keeps the forgot-password link locked together with the base form controls while a
        // sign-in is running.
        mForgotPassword.setEnabled(isEnabled);
    }

    private class SignInSubscriber extends NewsmartSubscriber<String> {

        public SignInSubscriber(Toaster toaster) {
            super(toaster);
        }

        @Override
        public void onNext(String userName) {
            // Fills the button and unlocks the form before opening the main screen, then shows a
            // greeting built from the returned name.
            mAuthButton.setProgress(100);
            enableInterface(true);
            Log.i(TAG, "Received a result: " + userName);
            MainActivity.launch(getActivity());
            showToast("Welcome, " + userName);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // Progress -1 shows the error text, which initViews set to the login label, and the
            // form is unlocked for another attempt.
            mAuthButton.setProgress(-1);
            enableInterface(true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(OUT_STATE_SIGN_IN_OPERATION_ID, mSignInOperationId);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The subscription is dropped while the fragment is stopped; onStart reattaches it if the
        // sign-in is still pending.
        mSignInOperationId.unsubscribe();
    }
}
