/*
 * Sign-up screen that reuses the base auth form, adds a password-confirmation check and runs a
 * SignUpOperation whose result goes to an inner subscriber. The operation's id object is saved in
 * the instance-state bundle, so after recreation onStart can attach a fresh subscriber to a
 * still-pending operation, while onStop detaches it. On success the subscriber opens the main
 * screen. On failure it joins the per-field server errors into one message and moves focus to the
 * first field at fault.
 */
package com.sylavel.newsmart.ui.fragments.auth;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.data.models.auth.SignUpComplexError;
import com.sylavel.newsmart.processor.operations.NewsmartSubscriber;
import com.sylavel.newsmart.processor.operations.OperationId;
import com.sylavel.newsmart.processor.operations.impl.auth.SignUpOperation;
import com.sylavel.newsmart.ui.activities.MainActivity;
import com.sylavel.newsmart.ui.activities.auth.AuthSignInActivity;
import com.sylavel.newsmart.utils.FontUtils;
import com.sylavel.newsmart.utils.Log;
import com.sylavel.newsmart.utils.SpannableUtils;
import com.sylavel.newsmart.utils.StringUtils;
import com.sylavel.newsmart.utils.Toaster;

public class SignUpFragment extends BaseAuthFragment {

	/**
	 * Argument key for an email to prefill; initViews reads it with an empty default, so a missing
	 * key leaves the field blank.
	 */
	public static final String EXTRA_ENTERED_EMAIL = "entered_email_extra";

	private static final String TAG = Log.getNormalizedTag(SignUpFragment.class);
	private static final String OUT_STATE_SIGN_UP_OPERATION_ID = "sign_up_operation_id_out_state";
	@InjectView(R.id.et_auth_password_confirm)
	protected TextView mPasswordConfirmTextView;

	/**
	 * Tracks the running sign-up call across lifecycle changes: created empty in the constructor,
	 * then replaced in onCreate by the restored copy when saved state exists.
	 */
	private OperationId<SignUpComplexError> mSignUpOperationId;


	public SignUpFragment() {
		mSignUpOperationId = new OperationId<>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			mSignUpOperationId = savedInstanceState.getParcelable(
					OUT_STATE_SIGN_UP_OPERATION_ID);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_auth_sign_up;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View root = super.onCreateView(inflater, container, savedInstanceState);
		// Binds mPasswordConfirmTextView on the root the base class inflated from getLayoutId.
		ButterKnife.inject(this, root);
		return root;
	}

	@Override
	protected void initViews() {
		super.initViews();
		FontUtils.setLightTypeface(mPasswordConfirmTextView);
		Bundle args = getArguments();
		if (args != null) {
			String email = args.getString(EXTRA_ENTERED_EMAIL, "");
			mEmailEditText.setText(email);
		}
		mAuthButton.setText(R.string.label_sign_up);
		mAuthButton.setLoadingText(getString(R.string.label_progress_sign_up));
		mAuthButton.setErrorText(getString(R.string.label_sign_up));
		// The two trailing spaces make room for the arrow image on the last character. Example: a
		// 30-character label gives length 32, bold over offsets 18 to 30 and the image over 31 to
		// 32.
		SpannableStringBuilder swapString =
				new SpannableStringBuilder(getString(R.string.label_auth_switch_to_login) + "  ");
		final int swapStringLength = swapString.length();
		SpannableUtils.setBoldSpan(swapString, 18, swapStringLength - 2);
		SpannableUtils.setImageSpan(swapString, getActivity(), R.drawable.ic_arrow_login,
				swapStringLength - 1, swapStringLength);
		mSwapText.setText(swapString);
	}

	@Override
	protected void onAuthSwap() {
		AuthSignInActivity.launchActivity(getActivity());
	}

	@Override
	public void onStart() {
		super.onStart();
		// Only a still-pending operation gets a new subscriber for this fragment instance, because
		// onStop dropped the previous one; prepareInterface runs before resubscribing.
		if (mSignUpOperationId.isPending()) {
			prepareInterface();
			//noinspection unchecked
			mSignUpOperationId.resubscribe(new SignUpSubscriber(this));
		}
	}

	@Override
	protected String getFragmentName() {
		return SignUpFragment.class.getName();
	}

	@Override
	protected boolean checkCredentials() {
		// The match check runs only after the base checks pass. On a mismatch it shows an error,
		// puts the cursor at the end of the password field and returns false.
		if (super.checkCredentials()) {
			String password = mPasswordEditText.getText().toString();
			String passwordConfirm = mPasswordConfirmTextView.getText().toString();
			if (!TextUtils.equals(password, passwordConfirm)) {
				showError(R.string.error_passwords_dont_match);
				mPasswordEditText.requestFocus();
				mPasswordEditText.setSelection(password.length());
			} else {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void performOperation() {
		super.performOperation();
		// Starts sign-up with the current email and password; the result or failure arrives in
		// SignUpSubscriber.
		mSignUpOperationId.subscribe(
				new SignUpOperation(
						getActivity(),
						mEmailEditText.getText().toString(),
						mPasswordEditText.getText().toString()),
				//noinspection unchecked
				new SignUpSubscriber(this)
		);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets onCreate restore the id, so a sign-up started before recreation can be re-attached
		// in onStart.
		outState.putParcelable(OUT_STATE_SIGN_UP_OPERATION_ID, mSignUpOperationId);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Detaches the subscriber while stopped; onStart resubscribes if the operation is still
		// pending.
		mSignUpOperationId.unsubscribe();
	}

	@SuppressWarnings("WeakerAccess")
	private class SignUpSubscriber extends NewsmartSubscriber<SignUpComplexError> {

		public SignUpSubscriber(Toaster toaster) {
			super(toaster);
		}

		@Override
		public void onNext(SignUpComplexError error) {
			enableInterface(true);
			// The auth button's progress is set to 100 on success and to -1 for the error state.
			if (error == null) {
				mAuthButton.setProgress(100);
				MainActivity.launch(getActivity());
				showToast("Welcome aboard");  // TODO: move string to string res
			} else {
				mAuthButton.setProgress(-1);
				String emailErrors = error.getErrorByType("email");
				String passwordErrors = error.getErrorByType("password");
				// Example: if both an email error and a password error are present, the message is
				// the email text, a newline, then the password text, with focus on email. A
				// password error alone puts focus on the password field.
				StringBuilder errorStringBuilder = new StringBuilder();
				if (!StringUtils.isEmpty(emailErrors)) {
					errorStringBuilder.append(emailErrors);
					mEmailEditText.requestFocus();
				}
				if (!StringUtils.isEmpty(passwordErrors)) {
					if (errorStringBuilder.length() > 0) {
						errorStringBuilder.append("\n");
					} else {
						mPasswordEditText.requestFocus();
					}
					errorStringBuilder.append(passwordErrors);
				}
				showError(errorStringBuilder.toString());
			}
		}

		@Override
		public void onError(Throwable e) {
			// After the base class handles the throwable, the form is enabled again so the user
			// can retry.
			super.onError(e);
			enableInterface(true);
		}
	}

}
