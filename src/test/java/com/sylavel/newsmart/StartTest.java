/*
 * Robolectric tests of the launcher's routing. Each test first sets up a state: a fresh install,
 * the flag that the sample article was seen, or a sign-in as a new, expired-trial or paid user. It
 * then builds MainActivity and checks which activity or services the launcher started. Waits poll
 * with waitFor. userFetched reads MainActivity's private operation id to tell when the user
 * request has been delivered.
 */
package com.sylavel.newsmart;

import android.app.Application;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.sylavel.newsmart.data.Chest;
import com.sylavel.newsmart.gcm.RegistrationIntentService;
import com.sylavel.newsmart.processor.operations.OperationId;
import com.sylavel.newsmart.services.ShareService;
import com.sylavel.newsmart.ui.activities.MainActivity;
import com.sylavel.newsmart.ui.activities.article.FirstTimeArticleActivity;
import com.sylavel.newsmart.ui.activities.auth.AuthActivity;
import com.sylavel.newsmart.ui.activities.payment.TrialIsOverActivity;
import com.sylavel.newsmart.ui.fragments.articles.RecentArticlesFragment;
import com.sylavel.newsmart.utils.StorageUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 and J10: the app starts and its launcher routes each kind of user. */
public class StartTest extends AppTestCase {

    @Test
    public void newUserIsSentToTheSampleArticle() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // On a fresh install the main screen starts the sample article. The test waits until that
        // article's title is filled in.
        final FirstTimeArticleActivity sample = buildNextStartedActivity(main.get(), FirstTimeArticleActivity.class).get();
        waitFor("the sample article", () ->
                ((TextView) sample.findViewById(R.id.tv_article_title)).getText().length() > 0);
        System.out.println("First screen (" + sample.getClass().getSimpleName() + "):\n" + screenText(sample));
    }

    @Test
    public void userWhoHasSeenTheSampleIsSentToSignIn() {
        // This flag alone sends the launcher to sign-in, and the main screen finishes itself.
        Chest.putBoolean(Chest.Const.CONST_FIRST_ARTICLE_WAS_DISPLAYED, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(AuthActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void signedInUserGetsTheDrawerWithTheRecentFeedAndAFreshUser() throws Exception {
        signIn("demo@example.com", "password1");
        // A stale name is stored so that the later name check proves the user was fetched again.
        Chest.UserInfo.setUser(Chest.UserInfo.getUser().setName("Stale name"));
        final File cachedAudio = new File(StorageUtils.getInnerStorageDir("audio"), "old.mp3");
        // A file put in the audio cache, which the startup must delete.
        assertTrue(cachedAudio.createNewFile());

        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The feed fragment is looked up by the tag that equals its class name.
        final RecentArticlesFragment feed = (RecentArticlesFragment) main.getSupportFragmentManager()
                .findFragmentByTag(RecentArticlesFragment.class.getName());
        waitFor("the recent feed", () -> {
            ListAdapter adapter = feed.getListView().getAdapter();
            return adapter != null && adapter.getCount() > 0;
        });
        // The stored user is read only after the user request has been delivered.
        waitFor("GET /api/user", () -> userFetched(main));
        assertEquals("Dana Reyes", Chest.UserInfo.getUser().getName());
        assertFalse(main.isFinishing());
        assertNull(nextStartedActivity(TrialIsOverActivity.class));
        assertNotNull(main.findViewById(R.id.tv_nav_drawer_articles));
        assertTrue(screenText(main).contains("Small Bakeries Turn to Subscriptions to Steady Cash Flow"));
        waitFor("the audio cache cleared", () -> !cachedAudio.exists());

        List<String> services = new ArrayList<>();
        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedService removes each recorded start in turn, so the loop collects every
        // service started so far.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            services.add(service.getComponent().getClassName());
        }
        assertTrue(services.toString(), services.contains(RegistrationIntentService.class.getName()));
        assertTrue(services.toString(), services.contains(ShareService.class.getName()));
    }

    @Test
    public void expiredTrialLandsOnTheTrialScreenAtEveryStartAndItsButtonOpensPayment() {
        signIn("expired@example.com", "password3");
        Robolectric.buildActivity(MainActivity.class).setup();
        // For an expired trial, the trial screen opens after the user request completes.
        waitFor("the trial screen", () -> nextStartedActivity(TrialIsOverActivity.class) != null);

        // A second start finishes the main screen at once, because the expired trial is known by
        // then.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        TrialIsOverActivity trial = buildStartedActivity(TrialIsOverActivity.class).get();
        trial.findViewById(R.id.btn_trial_is_over_pay).performClick();
        Intent payment = shadowOf(trial).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, payment.getAction());
        // The payment page's address ends with the user's analytics guid.
        assertEquals("https://www.learning-portal.example/payments/paypal/mobiles?guid="
                + Chest.UserInfo.getUser().getAnalyticsData().getGuid(), payment.getDataString());
    }

    @Test
    public void paidUserIsNotSentToTheTrialScreen() throws Exception {
        signIn("corp@example.com", "password2");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("GET /api/user", () -> userFetched(main));
        assertFalse(main.isFinishing());
        assertNull(nextStartedActivity(TrialIsOverActivity.class));
    }

    /** The launcher's GET /api/user has been delivered: its operation id is idle again. */
    private static boolean userFetched(MainActivity main) throws Exception {
        // Reflection reads MainActivity's private operation id for the user request.
        Field id = MainActivity.class.getDeclaredField("mOperationId");
        id.setAccessible(true);
        // isIdle() is true once the operation is no longer running, which here means the reply has
        // been delivered.
        return ((OperationId<?>) id.get(main)).isIdle();
    }
}
