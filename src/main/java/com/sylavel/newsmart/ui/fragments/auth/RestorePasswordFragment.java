/*
 * Shows a form for requesting a password reset by email, prefilled from the fragment arguments,
 * with a progress button and a link that closes the host activity. A valid address is stored in
 * mEmail, the form is locked, and a RestorePasswordOperation is subscribed through
 * mRestorePasswordOperationId. The inner subscriber fills the button and shows a toast on a
 * result, re-enables the form and finishes the activity on completion, and marks the button
 * errored and re-enables the form on failure. Both the operation id and mEmail are saved with the
 * instance state and restored in onCreate. The subscription is dropped in onStop and resumed in
 * onStart while the operation is pending.
 */
package com.sylavel.newsmart.ui.fragments.auth;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dd.processbutton.iml.ActionProcessButton;
import com.sylavel.newsmart.R;
import com.sylavel.newsmart.data.analytics.omniture.OmnitureDelegate;
import com.sylavel.newsmart.processor.operations.NewsmartSubscriber;
import com.sylavel.newsmart.processor.operations.OperationId;
import com.sylavel.newsmart.processor.operations.impl.auth.RestorePasswordOperation;
import com.sylavel.newsmart.ui.fragments.BaseFragment;
import com.sylavel.newsmart.utils.ColorUtils;
import com.sylavel.newsmart.utils.FontUtils;
import com.sylavel.newsmart.utils.SpannableUtils;
import com.sylavel.newsmart.utils.Toaster;

public class RestorePasswordFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument key read in onCreateView to prefill the email field.
     */
    public static final String EXTRA_PREDEFINED_EMAIL = "predefined_email_extra";

    private static final String OUT_STATE_RESTORE_PASSWORD_OPERATION_ID = "restore_password_operation_id_out_state";
    private static final String OUT_STATE_EMAIL = "email_out_state";

    @InjectView(R.id.et_auth_email)
    protected EditText mEmailEditText;
    @InjectView(R.id.btn_auth_action)
    protected ActionProcessButton mAuthButton;
    @InjectView(R.id.tv_auth_swap)
    protected TextView mSwapText;

    private String mEmail;
    private OperationId<Void> mRestorePasswordOperationId = new OperationId<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            // Analytics state is applied only on a first creation, not when the fragment is
            // restored from saved state.
            OmnitureDelegate.applyCommonState("password");
        } else {
            mRestorePasswordOperationId = savedInstanceState.getParcelable(OUT_STATE_RESTORE_PASSWORD_OPERATION_ID);
            mEmail = savedInstanceState.getString(OUT_STATE_EMAIL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_auth_restore_password, container, false);
        ButterKnife.inject(this, root);

        FontUtils.setLightTypeface(mEmailEditText);

        FontUtils.setMediumTypeface(mAuthButton);
        FontUtils.setMediumTypeface(mAuthButton);
        mAuthButton.setText(R.string.label_restore);
        mAuthButton.setLoadingText(getString(R.string.label_progress_restoring));
        mAuthButton.setErrorText(getString(R.string.label_restore));
        mAuthButton.setOnClickListener(this);
        mAuthButton.setMode(ActionProcessButton.Mode.ENDLESS);
        FontUtils.setMediumTypeface(mAuthButton);
        ColorUtils.injectColorScheme(getActivity(), mAuthButton);

        mSwapText.setOnClickListener(this);
        FontUtils.setRegularTypeface(mSwapText);

        // The final appended space carries the arrow image and the other keeps a gap. Bold starts
        // at offset 25 and stops before the two spaces.
        SpannableStringBuilder swapString = new SpannableStringBuilder(getString(R.string.label_auth_switch_to_login_from_restore) + "  ");
        int swapStringLength = swapString.length();
        SpannableUtils.setBoldSpan(swapString, 25, swapStringLength - 2);
        SpannableUtils.setImageSpan(swapString, getActivity(), R.drawable.ic_arrow_login, swapStringLength - 1, swapStringLength);
        mSwapText.setText(swapString);

        // The argument is read with no default, so a missing key leaves the field empty.
        String email = getArguments().getString(EXTRA_PREDEFINED_EMAIL);
        mEmailEditText.setText(email);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (mRestorePasswordOperationId.isPending()) {
            // Relocks the form for a request started before the fragment was stopped or recreated,
            // then attaches a new subscriber to that request.
            prepareInterface();
            mRestorePasswordOperationId.resubscribe(new RestorePasswordSubscriber(this));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mRestorePasswordOperationId.unsubscribe();
    }

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.btn_auth_action: {
                checkCredentials();
                break;
            }
            case R.id.tv_auth_swap: {
                // The swap link goes back by finishing the host activity instead of launching a
                // sign-in screen.
                getActivity().finish();
                break;
            }
        }
    }

    /**
     * Validation errors appear on the field itself through setError. After trimming, the address
     * must be non-empty and match the platform EMAIL_ADDRESS pattern in full, since String.matches
     * checks the whole string. Only then is the trimmed value kept in mEmail and sent.
     */
    private void checkCredentials() {
        String email = mEmailEditText.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            mEmailEditText.setError(getString(R.string.error_login_is_empty));
        } else if (!email.matches(Patterns.EMAIL_ADDRESS.pattern())) {
            mEmailEditText.setError(getString(R.string.error_email_is_invalid));
        } else {
            mEmail = email;
            prepareInterface();
            mRestorePasswordOperationId.subscribe(new RestorePasswordOperation(getActivity(), mEmail), new RestorePasswordSubscriber(this));
        }
    }

    private void prepareInterface() {
        // Progress 1 switches the ENDLESS-mode button into its loading text.
        mAuthButton.setProgress(1);
        enableInterface(false);
    }

    protected void enableInterface(boolean isEnabled) {
        mEmailEditText.setEnabled(isEnabled);
        mSwapText.setEnabled(isEnabled);
        mAuthButton.setEnabled(isEnabled);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(OUT_STATE_RESTORE_PASSWORD_OPERATION_ID, mRestorePasswordOperationId);
        outState.putString(OUT_STATE_EMAIL, mEmail);
    }

    /**
     * Built with only a Toaster, so unlike the invite subscriber it receives no Refreshable; it
     * re-enables the form itself.
     */
    private class RestorePasswordSubscriber extends NewsmartSubscriber<Void> {

        public RestorePasswordSubscriber(Toaster toaster) {
            super(toaster);
        }

        @Override
        public void onCompleted() {
            // The form is re-enabled first, then the host activity is finished once the operation
            // completes.
            super.onCompleted();
            enableInterface(true);
            getActivity().finish();
        }

        @Override
        public void onNext(Void aVoid) {
            // The toast appears as soon as the result arrives, while closing the screen waits for
            // onCompleted.
            mAuthButton.setProgress(100);
            showToast(R.string.toast_password_restored);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // Progress -1 shows the error text, which was set to the restore label. The form is
            // unlocked so the user can try again.
            mAuthButton.setProgress(-1);
            enableInterface(true);
        }
    }
}
