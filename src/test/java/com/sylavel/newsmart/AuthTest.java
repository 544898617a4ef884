/*
 * Walks the sample article, the sign-up, sign-in, restore and social sign-in screens, and
 * sign-out, checking what Chest stores, the latest toast and which activity is started next. Each
 * screen after the first is built from the intent its predecessor started, through
 * buildStartedActivity, so the flows follow the app's own navigation. The LinkedIn flow has no
 * real browser: the test fetches the server's redirect with HttpURLConnection and hands the
 * resulting URL to the dialog WebView's client. assertSignedOut collects everything a sign-out
 * must clear, both locally and in cookies.
 */
package com.sylavel.newsmart;

import android.app.Activity;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.sylavel.newsmart.data.Chest;
import com.sylavel.newsmart.provider.NewsmartContract;
import com.sylavel.newsmart.ui.activities.MainActivity;
import com.sylavel.newsmart.ui.activities.article.FirstTimeArticleActivity;
import com.sylavel.newsmart.ui.activities.auth.AuthActivity;
import com.sylavel.newsmart.ui.activities.auth.AuthFacebookMissingEmail;
import com.sylavel.newsmart.ui.activities.auth.AuthLinkedInActivity;
import com.sylavel.newsmart.ui.activities.auth.AuthRestoreActivity;
import com.sylavel.newsmart.ui.activities.auth.AuthSignInActivity;
import com.sylavel.newsmart.ui.activities.auth.AuthSignUpActivity;
import com.sylavel.newsmart.ui.activities.profile.ProfileActivity;
import com.sylavel.newsmart.ui.widgets.ExerciseLayout;
import com.sylavel.newsmart.utils.cookies.AndroidCookieStore;
import com.sylavel.newsmart.utils.spans.ExerciseClickableSpan;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2-J9: the sample article, the sign-in screens and sign-out, from the app's start. */
public class AuthTest extends AppTestCase {

    @Test
    public void sampleArticleHasItsExercisesAndItsButtonLeadsToSignIn() {
        // Starting the main screen first is what leads to the sample article, whose screen is then
        // taken from the started intent.
        Robolectric.buildActivity(MainActivity.class).setup();
        final FirstTimeArticleActivity sample = buildStartedActivity(FirstTimeArticleActivity.class).get();
        final ViewGroup content = (ViewGroup) sample.findViewById(R.id.container_article_content);
        waitFor("the sample article", () -> content.getChildCount() > 0);

        List<String> targets = new ArrayList<>();
        // Every child of the content container is cast to TextView with Spanned text, so any other
        // child view would fail the cast.
        for (int i = 0; i < content.getChildCount(); i++) {
            TextView paragraph = (TextView) content.getChildAt(i);
            Spanned text = (Spanned) paragraph.getText();
            for (ExerciseClickableSpan span : text.getSpans(0, text.length(), ExerciseClickableSpan.class)) {
                // Records the words each exercise span covers, and opens the true/false exercise
                // found over that phrase.
                String target = text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
                targets.add(target);
                if (target.equals("cut rent costs")) {
                    span.onClick(paragraph);
                }
            }
        }
        assertEquals(6, targets.size());
        // The true/false exercise over "cut rent costs": answered right, it adds its points.
        final ExerciseLayout exercise = (ExerciseLayout) sample.findViewById(R.id.rl_exercise_frame);
        waitFor("the exercise", () -> exercise.getVisibility() == View.VISIBLE);
        // Choosing false and confirming answers the exercise correctly, and the comprehension
        // score then starts with 10 of 20 points.
        exercise.findViewById(R.id.rb_false).performClick();
        exercise.getActionButton().performClick();
        final TextView comprehension = (TextView) sample.findViewById(R.id.tv_article_comp);
        waitFor("the points", () -> comprehension.getText().toString().startsWith("10 / 20"));

        sample.findViewById(R.id.btn_article_login_to_continue).performClick();
        buildStartedActivity(AuthActivity.class);
        // Following the button must also record that the sample article was displayed.
        assertTrue(Chest.getBoolean(Chest.Const.CONST_FIRST_ARTICLE_WAS_DISPLAYED, false));
    }

    @Test
    public void signUpStoresTheUserAndOpensTheMainScreen() {
        // The sign-up must succeed, so this needs an address the server does not know yet.
        String email = freshEmail();
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        auth.findViewById(R.id.tv_sign_up).performClick();
        Activity signUp = buildStartedActivity(AuthSignUpActivity.class).get();
        fill(signUp, R.id.et_auth_email, email);
        fill(signUp, R.id.et_auth_password, "longenough1");
        fill(signUp, R.id.et_auth_password_confirm, "longenough1");
        signUp.findViewById(R.id.btn_auth_action).performClick();

        waitFor("the main screen", () -> nextStartedActivity(MainActivity.class) != null);
        assertTrue(Chest.AuthInfo.isAuthorized());
        assertEquals(email, Chest.UserInfo.getUser().getEmail());
    }

    @Test
    public void signUpShowsTheServersErrorsAndAMismatchSendsNothing() {
        Activity signUp = Robolectric.buildActivity(AuthSignUpActivity.class).setup().get();
        fill(signUp, R.id.et_auth_email, "demo@example.com");
        fill(signUp, R.id.et_auth_password, "short");
        fill(signUp, R.id.et_auth_password_confirm, "other");
        signUp.findViewById(R.id.btn_auth_action).performClick();
        // No wait is needed here: the mismatch is reported locally before any request is sent.
        assertEquals(signUp.getString(R.string.error_passwords_dont_match), latestToastText());

        fill(signUp, R.id.et_auth_password_confirm, "short");
        signUp.findViewById(R.id.btn_auth_action).performClick();
        // The server's two validation messages arrive joined by a newline, so a toast containing a
        // newline means the 422 answer has been shown.
        waitFor("the 422 errors", () -> latestToastText().contains("\n"));
        assertEquals("Email has already been taken\nPassword is too short (minimum is 8 characters)", latestToastText());
        // A rejected sign-up must leave no stored user and must not open the main screen.
        assertFalse(Chest.UserInfo.isUserExists());
        assertNull(nextStartedActivity(MainActivity.class));
    }

    @Test
    public void signInWithEmailStoresTheUserAndOpensTheMainScreen() {
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        auth.findViewById(R.id.btn_sign_in_with_email).performClick();
        Activity signIn = buildStartedActivity(AuthSignInActivity.class).get();
        fill(signIn, R.id.et_auth_email, "demo@example.com");
        fill(signIn, R.id.et_auth_password, "password1");
        signIn.findViewById(R.id.btn_auth_action).performClick();

        waitFor("the main screen", () -> nextStartedActivity(MainActivity.class) != null);
        // The welcome toast is built from the user's name as returned by the server.
        assertEquals("Welcome, Dana Reyes", latestToastText());
        assertTrue(Chest.AuthInfo.isAuthorizedViaEmail());
        assertEquals("demo@example.com", Chest.AuthInfo.getLogin());
        assertEquals("Dana Reyes", Chest.UserInfo.getUser().getName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        Activity signIn = Robolectric.buildActivity(AuthSignInActivity.class).setup().get();
        fill(signIn, R.id.et_auth_email, "demo@example.com");
        fill(signIn, R.id.et_auth_password, "wrong-password");
        signIn.findViewById(R.id.btn_auth_action).performClick();

        // The toast shows the server's own message text, not a string from the app's resources.
        waitFor("the error", () -> "Invalid email or password.".equals(latestToastText()));
        assertFalse(Chest.AuthInfo.isAuthorized());
        assertNull(nextStartedActivity(MainActivity.class));
    }

    @Test
    public void restorePasswordSendsTheLinkAndAnUnknownEmailIsAnError() {
        Activity signIn = Robolectric.buildActivity(AuthSignInActivity.class).setup().get();
        // Prefixing a new address keeps it out of the server's records, so the restore is refused.
        fill(signIn, R.id.et_auth_email, "nobody-" + freshEmail());
        signIn.findViewById(R.id.tv_auth_forgot_password).performClick();
        final Activity restore = buildStartedActivity(AuthRestoreActivity.class).get();
        // The first send is made without typing anything on the restore screen, and the not-found
        // error must leave that screen open.
        restore.findViewById(R.id.btn_auth_action).performClick();
        waitFor("the error", () -> restore.getString(R.string.error_email_not_found).equals(latestToastText()));
        assertFalse(restore.isFinishing());

        fill(restore, R.id.et_auth_email, "demo@example.com");
        restore.findViewById(R.id.btn_auth_action).performClick();
        // A successful restore closes the screen, and the toast confirms that the link was sent.
        waitFor("the restore", restore::isFinishing);
        assertEquals(restore.getString(R.string.toast_password_restored), latestToastText());
    }

    @Test
    public void facebookWithoutAnEmailAsksForItAndCompletesTheSignIn() {
        String email = freshEmail();
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        auth.findViewById(R.id.facebook_button_container).performClick();
        // An account without an email stops at the missing-email screen, and the user is not
        // authorized until the address is given.
        waitFor("the missing email screen", () -> nextStartedActivity(AuthFacebookMissingEmail.class) != null);
        assertFalse(Chest.AuthInfo.isAuthorized());

        Activity missing = Robolectric.buildActivity(AuthFacebookMissingEmail.class).setup().get();
        fill(missing, R.id.et_auth_email, email);
        missing.findViewById(R.id.btn_auth_action).performClick();
        waitFor("the main screen", () -> nextStartedActivity(MainActivity.class) != null);
        assertTrue(Chest.AuthInfo.isAuthorizedViaFacebook());
        assertEquals(email, Chest.UserInfo.getUser().getEmail());
    }

    @Test
    public void linkedInPageGivesTheSessionCookieThatLaterCallsCarry() throws Exception {
        String email = freshEmail();
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        auth.findViewById(R.id.linkedin_button_container).performClick();
        buildStartedActivity(AuthLinkedInActivity.class);

        WebView page = linkedInPage();
        String url = shadowOf(page).getLastLoadedUrl();
        // The sign-in dialog loads the server's LinkedIn route with api_client=true.
        assertEquals(SERVER.url() + "/auth/linkedin?api_client=true", url);
        // The user allows access on the server's page, which sends the browser to the success URL.
        String success = redirect(url + "&email=" + email);
        assertTrue(success, success.startsWith(auth.getString(R.string.url_auth_success_scheme)));
        // Passing the success URL to the client the way the WebView would is what completes the
        // sign-in inside the app.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, success);

        assertTrue(Chest.AuthInfo.isAuthorizedViaLinkedIn());
        buildStartedActivity(MainActivity.class);
        // The user can only be loaded if the GET carries the session cookie that the LinkedIn
        // redirect set.
        waitFor("GET /api/user with the cookie", () -> Chest.UserInfo.getUser() != null);
        assertEquals(email, Chest.UserInfo.getUser().getEmail());
    }

    @Test
    public void linkedInCancelShowsTheMessageAndSignsNobodyIn() throws Exception {
        AuthLinkedInActivity linkedIn = Robolectric.buildActivity(AuthLinkedInActivity.class).setup().get();
        WebView page = linkedInPage();
        // The cancel parameter makes the server redirect back to the app with a cancellation
        // instead of a session.
        String back = redirect(shadowOf(page).getLastLoadedUrl() + "&cancel=1");
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, back);

        assertEquals("LinkedIn sign-in was cancelled.", latestToastText());
        assertTrue(linkedIn.isFinishing());
        assertFalse(Chest.AuthInfo.isAuthorized());
        assertNull(nextStartedActivity(MainActivity.class));
    }

    @Test
    public void signOutFromTheProfileClearsEverythingAndTellsTheServer() throws Exception {
        signIn("demo@example.com", "password1");
        // The cookie is kept before sign-out, so that the server can be asked afterwards whether
        // it still accepts it.
        String session = sessionCookie();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("the recent feed stored", () -> rowCount(NewsmartContract.Articles.CONTENT_URI) > 0);

        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.findViewById(R.id.btn_sign_out).performClick();
        waitFor("the sign-in screen", () -> nextStartedActivity(AuthActivity.class) != null);

        assertSignedOut();
        // The old cookie gets 401, which shows that sign-out ended the session on the server as
        // well as locally.
        assertEquals(401, requestStatus("GET", "/api/user", session));
    }

    @Test
    public void anyUnauthorizedAnswerSignsOut() throws Exception {
        signIn("demo@example.com", "password1");
        // The server forgets the session.
        assertEquals(200, requestStatus("DELETE", "/api/users/sign_out", sessionCookie()));

        Robolectric.buildActivity(MainActivity.class).setup();
        // The main screen's first fetch is answered with 401, and that alone must sign the user
        // out.
        waitFor("the sign-in screen", () -> nextStartedActivity(AuthActivity.class) != null);
        assertSignedOut();
    }

    private static void assertSignedOut() {
        assertFalse(Chest.AuthInfo.isAuthorized());
        assertNull(Chest.UserInfo.getUser());
        // Cookies are cleared as well as the stored user and authorization, so no later request
        // can carry the old session.
        assertTrue(AndroidCookieStore.getInstance().getCookies().isEmpty());
        assertEquals(0, rowCount(NewsmartContract.Articles.CONTENT_URI));
        assertEquals(0, rowCount(NewsmartContract.RecentArticles.CONTENT_URI));
    }

    /** The page of the sign-in dialog the app opened last. */
    private static WebView linkedInPage() {
        // Assumes the WebView is the first child of the latest dialog's content view.
        return (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Where the server's page sends the browser. */
    private static String redirect(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Without following redirects, the Location header of the server's redirect answer is
        // returned instead of the page it points to. getHeaderField triggers the request, and the
        // result is null if no Location header comes back.
        connection.setInstanceFollowRedirects(false);
        return connection.getHeaderField("Location");
    }
}
