/*
 * Shows the screen for choosing a sign-in method and runs the sign-in flows that start from it.
 * Email sign-in and sign-up simply open other activities. LinkedIn opens its activity only while
 * no sign-in operation is pending. Facebook runs the SDK login, whose result comes back through
 * onActivityResult and then starts a SignInWithFacebookOperation with the access token. Two
 * OperationId fields track the operations: they are saved in the instance state, restored in
 * onCreate, resubscribed with fresh subscribers in onStart and unsubscribed in onStop, so a
 * restored fragment can reattach to a pending operation. The subscribers hide the progress dialog
 * and then open the main screen or route certain error codes to other screens.
 */
package com.sylavel.newsmart.ui.fragments.auth;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.sylavel.newsmart.R;
import com.sylavel.newsmart.processor.operations.NewsmartSubscriber;
import com.sylavel.newsmart.processor.operations.OperationId;
import com.sylavel.newsmart.processor.operations.impl.auth.SignInWithFacebookOperation;
import com.sylavel.newsmart.ui.activities.MainActivity;
import com.sylavel.newsmart.ui.activities.auth.AuthFacebookMissingEmail;
import com.sylavel.newsmart.ui.activities.auth.AuthLinkedInActivity;
import com.sylavel.newsmart.ui.activities.auth.AuthSignInActivity;
import com.sylavel.newsmart.ui.activities.auth.AuthSignUpActivity;
import com.sylavel.newsmart.ui.activities.base.BaseActivity;
import com.sylavel.newsmart.ui.fragments.BaseFragment;
import com.sylavel.newsmart.utils.FontUtils;
import com.sylavel.newsmart.utils.Log;
import com.sylavel.newsmart.utils.SpannableUtils;
import com.sylavel.newsmart.utils.Toaster;
import com.sylavel.newsmart.utils.errors.JustThrowable;

import java.util.Collections;

public class AuthFragment extends BaseFragment implements View.OnClickListener
{
    private static final String TAG = Log.getNormalizedTag(AuthFragment.class);

    /**
     * Bundle keys under which the two operation ids are saved in onSaveInstanceState and read back
     * in onCreate.
     */
    private static final String OUT_STATE_SIGN_IN_OPERATION_ID = "sign_in_operation_id_out_state";
    private static final String OUT_STATE_FACEBOOK_SIGN_IN_OPERATION_ID
            = "facebook_sign_in_operation_id_out_state";

    @InjectView(R.id.tv_sign_up)
    protected TextView mSignUpText;

    @InjectView(R.id.btn_sign_in_with_email)
    protected Button mSignInWithEmailButton;

    @InjectView(R.id.facebook_button_container)
    protected View mFacebookButtonContainer;

    @InjectView(R.id.linkedin_button_container)
    protected View mLinkedInButtonContainer;

    /**
     * Each id tracks one operation's state. The guards below treat either one being pending as a
     * sign-in already in progress.
     */
    private OperationId<String> mSignInOperationId = new OperationId<String>();
    private OperationId<String> mFacebookSignInOperationId = new OperationId<String>();

    /**
     * Receives the Facebook login result that onActivityResult forwards. It must be the same
     * instance passed to registerCallback in signInViaFacebook.
     */
    private final CallbackManager mFacebookCallbackManager = CallbackManager.Factory.create();
    private final FacebookCallback<LoginResult> mFacebookLoginCallback
            = new FacebookCallback<LoginResult>()
    {
        @Override
        public void onSuccess(LoginResult loginResult)
        {
            // Only the token string is passed on to the app's own Facebook sign-in operation.
            final String token = loginResult.getAccessToken().getToken();
            Log.i(TAG, "{onSuccess}: Token received");

            performFacebookSignInOperation(token);
        }

        @Override
        public void onCancel()
        {
            Log.d(TAG, "{onCancel}: User cancelled Facebook login");
            showToast(R.string.toast_cancelled);
        }

        @Override
        public void onError(FacebookException e)
        {
            Log.e(TAG, "{onError}: Facebook login failed: " + e.getMessage(), e);
            Log.c(e);
            // The SDK exception is logged and reported first. The user then sees a JustThrowable
            // with a fixed code instead of the SDK message.
            showError(new JustThrowable(1501));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
        {
            // These replace the default-constructed ids, so the pending state written in
            // onSaveInstanceState is what onStart checks after recreation.
            mSignInOperationId = savedInstanceState.getParcelable(OUT_STATE_SIGN_IN_OPERATION_ID);
            mFacebookSignInOperationId = savedInstanceState
                    .getParcelable(OUT_STATE_FACEBOOK_SIGN_IN_OPERATION_ID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Log.i(TAG, "Create " + toString());
        View root = inflater.inflate(R.layout.fragment_auth_select_method, container, false);
        ButterKnife.inject(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        FontUtils.setMediumTypeface(mSignInWithEmailButton);
        FontUtils.setRegularTypeface(mSignUpText);

        setSignUpText();
        mSignInWithEmailButton.setOnClickListener(this);
        mLinkedInButtonContainer.setOnClickListener(this);
        mFacebookButtonContainer.setOnClickListener(this);
        mSignUpText.setOnClickListener(this);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // At most one operation is reattached. The email id is checked first, and the Facebook id
        // only when the email one is not pending. Each gets a new subscriber bound to this
        // fragment, and the progress dialog is shown again.
        if (mSignInOperationId.isPending())
        {
            showLoginProgressDialog();
            mSignInOperationId.resubscribe(new SignInSubscriber(this));
        }
        else if (mFacebookSignInOperationId.isPending())
        {
            showLoginProgressDialog();
            mFacebookSignInOperationId.resubscribe(new SignInWithFacebookSubscriber(this));
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Both subscriptions are dropped on every stop. onStart is where a still-pending operation
        // gets reattached.
        mSignInOperationId.unsubscribe();
        mFacebookSignInOperationId.unsubscribe();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the Facebook SDK never delivers the login result to
        // mFacebookLoginCallback.
        mFacebookCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putParcelable(OUT_STATE_SIGN_IN_OPERATION_ID, mSignInOperationId);
        outState.putParcelable(OUT_STATE_FACEBOOK_SIGN_IN_OPERATION_ID,
                mFacebookSignInOperationId);
    }
    // ====== UI ======

    private void setSignUpText()
    {
        // Two trailing spaces are added so the spans below have room. For a 10-character label the
        // builder length is 12: the bold range ends at 10, index 10 stays a plain space as a gap,
        // and the arrow image covers index 11. The bold start assumes the second string occurs
        // inside the first.
        String signUpLabel = getString(R.string.label_auth_switch_to_sign_up) + "  ";
        String signUpPart = getString(R.string.label_auth_switch_to_sign_up_for_index);
        SpannableStringBuilder spannable = new SpannableStringBuilder(signUpLabel);

        final int length = spannable.length();

        // set spans
        SpannableUtils.setBoldSpan(spannable, signUpLabel.indexOf(signUpPart), length - 2);
        SpannableUtils.setImageSpan(spannable, getActivity(), R.drawable.ic_arrow_login,
                length - 1, length);

        mSignUpText.setText(spannable);
    }

    // ====== ONCLICK ======

    @Override
    public void onClick(@NonNull View v)
    {
        // Ids not listed are ignored. Email sign-in and sign-up only launch their activities,
        // while LinkedIn and Facebook go through the helpers below.
        switch (v.getId())
        {
            case R.id.btn_sign_in_with_email:
                AuthSignInActivity.launchActivity(getActivity());
                break;
            case R.id.linkedin_button_container:
                signInViaLinkedIn();
                break;
            case R.id.facebook_button_container:
                signInViaFacebook();
                break;
            case R.id.tv_sign_up:
                AuthSignUpActivity.launchActivity(getActivity());
                break;
            default:
                break;
        }
    }

    private void signInViaFacebook()
    {
        final LoginManager loginManager = LoginManager.getInstance();
        // The callback is registered on each click before login starts, so the result routed
        // through onActivityResult reaches mFacebookLoginCallback. Only the email read permission
        // is requested.
        loginManager.registerCallback(mFacebookCallbackManager, mFacebookLoginCallback);
        loginManager.logInWithReadPermissions(this, Collections.singletonList("email"));
    }

    private void signInViaLinkedIn()
    {
        // The LinkedIn screen opens only when neither operation is pending; otherwise the click
        // does nothing.
        if (mSignInOperationId.isIdle() && mFacebookSignInOperationId.isIdle())
        {
            AuthLinkedInActivity.launchActivity(getActivity());
        }
    }

    // ====== OPERATIONS ======

    private void performFacebookSignInOperation(String accessToken)
    {
        // A token that arrives while either operation is pending is dropped, so only one sign-in
        // runs at a time.
        if (mSignInOperationId.isIdle() && mFacebookSignInOperationId.isIdle())
        {
            showLoginProgressDialog();
            mFacebookSignInOperationId.subscribe(new SignInWithFacebookOperation(getActivity(), accessToken),
                    new SignInWithFacebookSubscriber(this));
        }
    }

    private void showLoginProgressDialog()
    {
        showProgressDialog(R.string.label_progress_login);
    }

    // ============================================================================================
    // ====== PRIVATE CLASSES =====================================================================
    // ============================================================================================

    private class SignInWithFacebookSubscriber extends SignInSubscriber
    {
        /**
         * Keeps SignInSubscriber's success handling and its code-400 handling, and adds a separate
         * case for code 406.
         */
        public SignInWithFacebookSubscriber(Toaster toaster)
        {
            super(toaster);
        }

        @Override
        public void onError(Throwable e)
        {
            // 406: the Facebook account did not provide an e-mail address
            if (e instanceof JustThrowable
                    && ((JustThrowable) e).getErrorCode() == 406)
            {
                // For 406 the dialog is closed and the subscriber destroyed before the
                // missing-email screen opens. The null check skips the launch when the fragment is
                // no longer attached.
                hideProgressDialog();
                destroy();
                FragmentActivity activity = getActivity();
                if (activity != null)
                {
                    AuthFacebookMissingEmail.launch(activity);
                }
            }
            else
            {
                super.onError(e);
            }
        }
    }

    /**
     * Handles a sign-in operation's result. The emitted string is the user name used in the
     * welcome toast.
     */
    private class SignInSubscriber extends NewsmartSubscriber<String>
    {
        public SignInSubscriber(Toaster toaster)
        {
            super(toaster);
        }

        @Override
        public void onNext(String userName)
        {
            // On success the dialog is hidden before MainActivity is launched and the greeting
            // toast is shown.
            hideProgressDialog();
            Log.i(TAG, "Received a result: " + userName);
            MainActivity.launch(AuthFragment.this.getActivity());
            showToast("Welcome, " + userName);
        }

        @Override
        public void onError(Throwable e)
        {
            Log.i(TAG, "onError");
            hideProgressDialog();

            // 400: the user does not exist yet
            if (e instanceof JustThrowable
                    && ((JustThrowable) e).getErrorCode() == 400)
            {
                // For code 400 the error is shown on the hosting activity, the subscriber is
                // destroyed and the sign-up screen opens. All other errors fall through to
                // NewsmartSubscriber's default handling.
                BaseActivity activity = getBaseActivity();
                activity.showError(R.string.error_user_not_exists);
                hideProgressDialog();
                destroy();
                AuthSignUpActivity.launchActivity(activity);
            }
            else
            {
                super.onError(e);
            }
        }
    }
}
