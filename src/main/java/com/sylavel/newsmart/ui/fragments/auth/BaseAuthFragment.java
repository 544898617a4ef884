/*
 * Base for email and password auth screens. A subclass supplies the layout, a name and the swap
 * action; this class inflates the layout, binds the shared views, styles them and routes their
 * clicks. Pressing the action button validates the email and then the password. Only when both
 * pass does it call performOperation, whose base version switches the button to its progress state
 * and disables the inputs.
 */
package com.sylavel.newsmart.ui.fragments.auth;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.sylavel.newsmart.ui.fragments.BaseFragment;
import com.sylavel.newsmart.utils.ColorUtils;
import com.sylavel.newsmart.utils.FontUtils;
import com.sylavel.newsmart.utils.Log;
import com.sylavel.newsmart.utils.StringUtils;

public abstract class BaseAuthFragment extends BaseFragment implements View.OnClickListener
{
    private static final String TAG = Log.getNormalizedTag(BaseAuthFragment.class);

    @InjectView(R.id.et_auth_email)
    protected EditText mEmailEditText;

    @InjectView(R.id.et_auth_password)
    protected EditText mPasswordEditText;

    @InjectView(R.id.btn_auth_action)
    protected ActionProcessButton mAuthButton;

    @InjectView(R.id.tv_auth_swap)
    protected TextView mSwapText;

    /**
     * Hooks each subclass supplies: a name, the layout inflated in onCreateView, and the action
     * run when the swap text is clicked.
     */
    protected abstract String getFragmentName();

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void onAuthSwap();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Log.i(TAG, "Create " + toString());
        // The subclass layout must contain all four ids bound to the fields above, because the
        // injector requires each one.
        View root = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.inject(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    protected void initViews()
    {
        FontUtils.setLightTypeface(mEmailEditText);
        FontUtils.setLightTypeface(mPasswordEditText);

        FontUtils.setMediumTypeface(mAuthButton);
        mAuthButton.setOnClickListener(this);
        mAuthButton.setMode(ActionProcessButton.Mode.ENDLESS);
        ColorUtils.injectColorScheme(getActivity(), mAuthButton);

        FontUtils.setRegularTypeface(mSwapText);
        mSwapText.setOnClickListener(this);
    }

    @Override
    public void onClick(@NonNull View v)
    {
        switch (v.getId())
        {
            case R.id.btn_auth_action:
                performAuthOperation();
                break;
            // This case fires only when something attaches this fragment as the click listener of
            // a view with this id; initViews does not do so.
            case R.id.tv_auth_forgot_password:
                onRestorePassword();
                break;
            case R.id.tv_auth_swap:
                onAuthSwap();
                break;
            default:
                break;
        }
    }

    private void performAuthOperation()
    {
        if (checkCredentials())
        {
            performOperation();
        }
    }

    protected void onRestorePassword()
    {
    }

    // ====== HELPER ======

    protected boolean checkCredentials()
    {
        boolean result = false;
        // The trimmed value is written back into the field, so the field no longer shows the
        // surrounding spaces.
        final String logInFieldValue = mEmailEditText.getText().toString().trim();
        mEmailEditText.setText(logInFieldValue);
        // Checks run in the order empty email, invalid email, empty password, and stop at the
        // first failure. Each failure shows an error, focuses the field and puts the cursor at its
        // end. The password is not trimmed, so a password made only of spaces passes.
        if (TextUtils.isEmpty(logInFieldValue))
        {
            showError(R.string.error_login_is_empty);
            mEmailEditText.requestFocus();
            mEmailEditText.setSelection(logInFieldValue.length());
        }
        else if (!StringUtils.isValidEmail(logInFieldValue))
        {
            showError(R.string.error_email_is_invalid);
            mEmailEditText.requestFocus();
            mEmailEditText.setSelection(logInFieldValue.length());
        }
        else
        {
            final String passwordFieldValue = mPasswordEditText.getText().toString();
            if (TextUtils.isEmpty(passwordFieldValue))
            {
                showError(getString(R.string.error_password_is_empty));
                mPasswordEditText.requestFocus();
                mPasswordEditText.setSelection(passwordFieldValue.length());
            }
            else
            {
                result = true;
            }
        }
        return result;
    }

    protected void performOperation()
    {
        prepareInterface();
    }

    /**
     * Toggles every control that could start another request: both fields, the swap text and the
     * action button.
     */
    protected void enableInterface(boolean isEnabled)
    {
        mEmailEditText.setEnabled(isEnabled);
        mPasswordEditText.setEnabled(isEnabled);
        mSwapText.setEnabled(isEnabled);
        mAuthButton.setEnabled(isEnabled);
    }

    protected void prepareInterface()
    {
        // Progress 1 is the smallest non-zero value, enough to take the button out of its normal
        // state. It is set before the inputs are disabled.
        mAuthButton.setProgress(1);
        enableInterface(false);
    }
}
