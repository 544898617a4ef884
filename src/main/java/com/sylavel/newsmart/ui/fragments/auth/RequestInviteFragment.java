/*
 * Shows a one-field form for requesting an invite by email, with a progress button and a link that
 * opens the sign-in screen. Clicking the button validates the address; if it is valid, the form is
 * disabled and a RequestInviteOperation is subscribed through mOperationId. On success the inner
 * subscriber fills the button, shows a toast and opens AuthActivity; on failure it marks the
 * button as errored. mOperationId is saved in onSaveInstanceState and read back in onCreate. It is
 * unsubscribed in onStop and resubscribed in onStart while still pending, so a request started
 * before recreation or a pause keeps driving the form afterwards.
 */
package com.sylavel.newsmart.ui.fragments.auth;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dd.processbutton.iml.ActionProcessButton;
import com.sylavel.newsmart.R;
import com.sylavel.newsmart.processor.operations.NewsmartSubscriber;
import com.sylavel.newsmart.processor.operations.OperationId;
import com.sylavel.newsmart.processor.operations.impl.RequestInviteOperation;
import com.sylavel.newsmart.ui.activities.auth.AuthActivity;
import com.sylavel.newsmart.ui.activities.auth.AuthSignInActivity;
import com.sylavel.newsmart.ui.fragments.BaseFragment;
import com.sylavel.newsmart.utils.ColorUtils;
import com.sylavel.newsmart.utils.FontUtils;
import com.sylavel.newsmart.utils.Log;
import com.sylavel.newsmart.utils.Refreshable;
import com.sylavel.newsmart.utils.SpannableUtils;
import com.sylavel.newsmart.utils.StringUtils;
import com.sylavel.newsmart.utils.Toaster;

public class RequestInviteFragment extends BaseFragment implements View.OnClickListener, Refreshable {

    private static final String OUT_STATE_OPERATION_ID = "request_invite_operation_id_out_state";
    private static final String TAG = Log.getNormalizedTag(RequestInviteFragment.class);

    @InjectView(R.id.et_auth_email)
    protected EditText mEmailEditText;
    @InjectView(R.id.btn_auth_action)
    protected ActionProcessButton mAuthButton;
    @InjectView(R.id.tv_auth_swap)
    protected TextView mSwapText;

    /**
     * Tracks the single invite request. It starts empty and is replaced by the parceled copy when
     * the fragment is restored from saved state.
     */
    private OperationId<Void> mOperationId = new OperationId<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mOperationId = savedInstanceState.getParcelable(OUT_STATE_OPERATION_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_request_invite, container, false);
        ButterKnife.inject(this, root);
        FontUtils.setMediumTypeface(mAuthButton);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FontUtils.setLightTypeface(mEmailEditText);

        FontUtils.setMediumTypeface(mAuthButton);
        mAuthButton.setOnClickListener(this);
        mAuthButton.setMode(ActionProcessButton.Mode.ENDLESS);
        ColorUtils.injectColorScheme(getActivity(), mAuthButton);

        FontUtils.setRegularTypeface(mSwapText);
        mSwapText.setOnClickListener(this);

        Bundle args = getArguments();
        if (args != null) {
            // Prefills the field with an address supplied by the caller. A missing key gives an
            // empty string rather than null.
            String email = args.getString("entered_email_extra", "");
            mEmailEditText.setText(email);
        }

        mAuthButton.setText(R.string.label_request);
        mAuthButton.setLoadingText(getString(R.string.label_progress_request));
        mAuthButton.setErrorText(getString(R.string.label_request));

        // Two spaces are appended: the image span covers the last one, and the first stays as a
        // gap. For a 30-character label the length is 32, so bold runs from 18 to 30 and the image
        // covers 31 to 32.
        SpannableStringBuilder swapString = new SpannableStringBuilder(getString(R.string.label_auth_switch_to_login) + "  ");
        int swapStringLength = swapString.length();
        SpannableUtils.setBoldSpan(swapString,
                18,
                swapStringLength - 2);
        SpannableUtils.setImageSpan(swapString,
                getActivity(),
                R.drawable.ic_arrow_login,
                swapStringLength - 1,
                swapStringLength);
        mSwapText.setText(swapString);
    }

    @Override
    public void onStart() {
        super.onStart();

        //If the operation is still pending, re-subscribing to it
        if (mOperationId.isPending()) {
            // Disables the form and shows progress again before resubscribing, because a newly
            // created view starts enabled and idle.
            prepareInterface();
            mOperationId.resubscribe(new RequestInviteSubscriber(this, this));
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.btn_auth_action: {
                performAuthOperation();
                break;
            }
            case R.id.tv_auth_swap: {
                onAuthSwap();
                break;
            }
        }
    }

    private void performAuthOperation() {
        if (checkCredentials()) {
            performOperation();
        }
    }

    /**
     * Trims the typed address and writes it back, so performOperation, which reads the field
     * again, sends the trimmed value. Empty input and an address rejected by
     * StringUtils.isValidEmail each show their own error, refocus the field and move the cursor to
     * its end. Only a non-empty, valid address returns true.
     */
    protected boolean checkCredentials() {
        boolean isValid = false;
        String email = mEmailEditText.getText().toString().trim();
        mEmailEditText.setText(email);
        if (TextUtils.isEmpty(email)) {
            showError(R.string.error_login_is_empty);
            mEmailEditText.requestFocus();
            mEmailEditText.setSelection(email.length());
        } else if (!StringUtils.isValidEmail(email)) {
            showError(R.string.error_email_is_invalid);
            mEmailEditText.requestFocus();
            mEmailEditText.setSelection(email.length());
        } else {
            isValid = true;
        }
        return isValid;
    }

    protected void onAuthSwap() {
        AuthSignInActivity.launchActivity(getActivity());
    }

    protected void enableInterface(boolean isEnabled) {
        mEmailEditText.setEnabled(isEnabled);
        mSwapText.setEnabled(isEnabled);
        mAuthButton.setEnabled(isEnabled);
    }

    protected void prepareInterface() {
        mAuthButton.setProgress(1);
        enableInterface(false);
    }

    protected void performOperation() {
        // Locks the form before subscribing, so the disabled button cannot start a second request
        // while this one runs.
        prepareInterface();
        //request invite
        mOperationId.subscribe(new RequestInviteOperation(getActivity(), mEmailEditText.getText().toString()),
                new RequestInviteSubscriber(this, this));
    }

    /**
     * As an inner class, onNext and onError update this fragment's button directly. The fragment
     * itself is passed as both the Toaster and the Refreshable.
     */
    private class RequestInviteSubscriber extends NewsmartSubscriber<Void> {

        public RequestInviteSubscriber(Toaster toaster, Refreshable refreshable) {
            super(toaster, refreshable);
        }

        @Override
        public void onNext(Void aVoid) {
            mAuthButton.setProgress(100);
            showToast(R.string.toast_invite_requested);
            AuthActivity.launchActivity(getActivity());
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // Progress -1 shows the button's error text, which onViewCreated set to the normal
            // request label. It also makes isRefreshing return false.
            mAuthButton.setProgress(-1);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(OUT_STATE_OPERATION_ID, mOperationId);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops the subscription while the fragment is stopped; onStart picks the pending
        // operation up again.
        mOperationId.unsubscribe();
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
        // true locks the form with the button loading. false only re-enables the controls and
        // leaves the button's progress value unchanged.
        if (isRefreshing) {
            prepareInterface();
        } else {
            enableInterface(true);
        }
    }

    @Override
    public boolean isRefreshing() {
        // The form counts as busy when progress is positive. 1 while loading and 100 after success
        // count as busy; -1 after an error and 0 do not.
        return mAuthButton.getProgress() > 0;
    }
}
