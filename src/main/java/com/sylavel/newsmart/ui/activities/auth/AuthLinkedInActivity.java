/*
 * Runs LinkedIn sign-in inside an AuthWebDialog shown over a progress layout. The dialog opens the
 * host's LinkedIn auth URL and reports back through OnCompleteListener. An error or a cancel
 * simply closes the activity. A result URL is parsed: an error parameter shows its message, while
 * a key and a token become a session cookie for the API host, after which the LinkedIn flag is set
 * and the main screen opens.
 */
package com.sylavel.newsmart.ui.activities.auth;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.data.Chest;
import com.sylavel.newsmart.data.net.NewsmartEndpointsConfigurator;
import com.sylavel.newsmart.processor.operations.impl.auth.SignOutOperation;
import com.sylavel.newsmart.ui.activities.MainActivity;
import com.sylavel.newsmart.ui.activities.base.BaseActivity;
import com.sylavel.newsmart.ui.widgets.AuthWebDialog;
import com.sylavel.newsmart.utils.StringUtils;
import com.sylavel.newsmart.utils.cookies.AndroidCookieStore;

import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;

public class AuthLinkedInActivity extends BaseActivity implements AuthWebDialog.OnCompleteListener {

    private AuthWebDialog webDialog;

    public static void launchActivity(Context context){
        Intent intent = new Intent(context, AuthLinkedInActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress_bar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A dialog is built and shown on resume unless one is still showing.
        if (webDialog == null || !webDialog.isShowing()) {
            // api_client=true is sent as a query parameter on the host's LinkedIn auth path; the
            // success-scheme string resource is passed to the dialog along with it.
            webDialog = new AuthWebDialog(this,NewsmartEndpointsConfigurator.HOST + "/auth/linkedin?api_client=true",
                    getString(R.string.url_auth_success_scheme), this);
            webDialog.show();
        }
    }

    @Override
    public void onError(String errorCode) {
        finish();
    }

    @Override
    public void onCancel() {
        finish();
    }

    @Override
    public void onResult(String urlResult) {
        processResultUrl(Uri.parse(urlResult));
    }

    private void processResultUrl(Uri authResultUrl){
        String error = authResultUrl.getQueryParameter("error");
        if (!TextUtils.isEmpty(error)){
            String message = authResultUrl.getQueryParameter("message");
            showError(message);
            finish();
        }else {
            String key = authResultUrl.getQueryParameter("key");
            String token = authResultUrl.getQueryParameter("token");
            // If there is no error and either the key or the token is empty, nothing happens and
            // the activity stays on the progress layout.
            if (!StringUtils.isEmpty(key) && !StringUtils.isEmpty(token)){
                HttpCookie cookie = new HttpCookie(key,token);
                // Version 0 makes this a Netscape-style cookie, and the path "/" makes it apply to
                // every path on the host.
                cookie.setVersion(0);
                cookie.setPath("/");

                AndroidCookieStore cookieStore = AndroidCookieStore.getInstance();
                try {
                    // All stored cookies are removed first, so the new session cookie is the only
                    // one left for the host.
                    AndroidCookieStore.getInstance().removeAll();
                    cookieStore.add(new URI(NewsmartEndpointsConfigurator.HOST),cookie);
                } catch (URISyntaxException e) {
                    // If HOST is not a valid URI the cookie is not stored, yet the flow below
                    // still marks the user as authorized and opens the main screen.
                    e.printStackTrace();
                }

                Chest.AuthInfo.setAuthorizedViaLinkedIn(true);
                SignOutOperation.reset();
                MainActivity.launch(AuthLinkedInActivity.this);
                finish();
            }
        }
    }

}
