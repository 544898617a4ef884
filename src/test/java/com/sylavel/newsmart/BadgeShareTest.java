/*
 * Covers the badge screen, sharing an article or a badge through the share chooser, and the
 * service that pulls share flags from the server, each test running as a newly signed-up user.
 * Badges are seeded straight into the provider as unshown rows, and share results are read back
 * from the Shares and Badges tables through flag and shown. Native targets are simulated by
 * registering ResolveInfo entries with the shadow package manager, and web targets by building
 * ShareWebViewActivity from the started intent. The result of a share returns to the starting
 * screen through shadow receiveResult, which triggers the toast and the stored flag.
 */
package com.sylavel.newsmart;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.ListView;

import com.sylavel.newsmart.data.models.share.ShareModel;
import com.sylavel.newsmart.processor.operations.NewsmartSubscriber;
import com.sylavel.newsmart.processor.operations.OperationId;
import com.sylavel.newsmart.processor.operations.impl.share.CreateShareOperation;
import com.sylavel.newsmart.provider.NewsmartContract;
import com.sylavel.newsmart.services.ShareService;
import com.sylavel.newsmart.ui.activities.MainActivity;
import com.sylavel.newsmart.ui.activities.badge.BadgeActivity;
import com.sylavel.newsmart.ui.activities.shares.ShareWebViewActivity;
import com.sylavel.newsmart.utils.Toaster;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J27 badge screen, J28 sharing an article or a badge, J29 share flags sync. */
public class BadgeShareTest extends AppTestCase {

    /**
     * Title of article 1, used to confirm that the article screen has loaded and to check the
     * email subject.
     */
    private static final String BAKERIES = "Small Bakeries Turn to Subscriptions to Steady Cash Flow";
    /** The seed's badge for a first share. */
    private static final long MESSENGER = 11;

    /**
     * Runs before each test, so every test starts as a newly signed-up account.
     */
    @Before
    public void signUpANewUser() {
        signUpFreshUser();
    }

    @Test
    public void newBadgesOpenOneAfterAnotherEachMarkedShown() {
        // Two unshown badges are stored. The article screen shows them one at a time, the lower id
        // first.
        storeBadge(1, "First Answer");
        storeBadge(4, "Sharp Eye");
        openArticle();

        BadgeActivity first = badgeScreen();
        assertTrue(screenText(first).contains("First Answer"));
        // Opening a badge's screen sets its shown column to 1.
        waitFor("first badge shown", () -> shown(1) == 1);
        // The article screen may open the next one too; what counts is what closing this one opens.
        nextStartedActivity(Activity.class);
        first.findViewById(R.id.ib_close).performClick();
        assertTrue(first.isFinishing());
        // Closing the first badge screen must start the screen for the next unshown badge.
        Intent next = nextStartedActivity(BadgeActivity.class);

        BadgeActivity second = Robolectric.buildActivity(BadgeActivity.class, next).setup().get();
        assertTrue(screenText(second).contains("Sharp Eye"));
        waitFor("second badge shown", () -> shown(4) == 1);
        nextStartedActivity(Activity.class);
        second.onBackPressed();
        assertTrue(second.isFinishing());
        // Once both badges have been shown, backing out of the second starts no further badge
        // screen.
        assertNull(nextStartedActivity(BadgeActivity.class));
    }

    @Test
    public void articleSharedOnFacebookIsStoredPostedToastedAndEarnsABadge() {
        Activity article = openArticle().get();
        article.findViewById(R.id.btn_article_share).performClick();
        // Option 0 is Facebook; the test checks its effect with no result round trip.
        pick(article, 0);

        assertEquals("Shared on Facebook", latestToastText());
        assertEquals("true", flag(NewsmartContract.Shares.buildShareArticleUri(1), "shared_via_facebook"));
        // A first share stores the MESSENGER badge as unshown (shown 0), ready for the badge
        // screens.
        waitFor("the badge the share earned", () -> shown(MESSENGER) == 0);

        // The chooser then offers Facebook no more, and the other targets still.
        article.findViewById(R.id.btn_article_share).performClick();
        ListView options = chooser(article).getListView();
        // Once the article is shared on Facebook, that option is disabled, while options 1 to 3
        // stay enabled.
        assertFalse(options.getAdapter().isEnabled(0));
        assertTrue(options.getAdapter().isEnabled(1) && options.getAdapter().isEnabled(2) && options.getAdapter().isEnabled(3));
    }

    @Test
    public void badgeSharedWithTheTwitterAppIsStoredAndToasted() {
        ResolveInfo twitter = new ResolveInfo();
        twitter.activityInfo = new ActivityInfo();
        twitter.activityInfo.packageName = "com.twitter.android";
        twitter.activityInfo.name = "com.twitter.android.StartActivity";
        // Registering a launcher activity for the Twitter package makes the app treat the app as
        // installed and send the share straight to it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), twitter);
        storeBadge(1, "First Answer");
        openArticle();
        BadgeActivity badge = badgeScreen();
        badge.findViewById(R.id.btn_badge_share).performClick();
        pick(badge, 1);

        Intent tweet = shadowOf(badge).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, tweet.getAction());
        assertEquals("com.twitter.android", tweet.getPackage());
        assertTrue(tweet.getStringExtra(Intent.EXTRA_TEXT).contains("First Answer"));
        // Feeding RESULT_OK back to the badge screen is what stores the flag and shows the toast.
        shadowOf(badge).receiveResult(tweet, Activity.RESULT_OK, null);

        assertEquals("Shared on Twitter", latestToastText());
        assertEquals("true", flag(NewsmartContract.Shares.buildShareBadgeUri(1), "shared_via_twitter"));
        waitFor("the badge the share earned", () -> shown(MESSENGER) == 0);
    }

    @Test
    public void webSharePagesReportTheirEndAndACancelStoresNothing() {
        ActivityController<? extends Activity> screen = openArticle();
        Activity article = screen.get();
        Uri share = NewsmartContract.Shares.buildShareArticleUri(1);

        // Without the Twitter app the tweet page opens; leaving it unfinished is a cancel.
        article.findViewById(R.id.btn_article_share).performClick();
        pick(article, 1);
        Intent page = shadowOf(article).getNextStartedActivity();
        assertEquals("twitter.com", page.getData().getAuthority());
        assertEquals("I'm reading \"Small Bakeries Turn to Subscriptions to Steady Cash Flow\"",
                page.getData().getQueryParameter("text"));
        ShareWebViewActivity web = Robolectric.buildActivity(ShareWebViewActivity.class, page).setup().get();
        // A share page closed before its share finishes reports RESULT_CANCELED by default.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(web).getResultCode());
        shadowOf(article).receiveResult(page, Activity.RESULT_CANCELED, null);
        assertEquals("Cancelled", latestToastText());
        // A cancelled share stores false for the target, not true.
        assertEquals("false", flag(share, "shared_via_twitter"));

        // The LinkedIn page ends when it calls its share endpoint; meanwhile the article screen
        // below it may be destroyed and made again.
        article.findViewById(R.id.btn_article_share).performClick();
        pick(article, 2);
        page = shadowOf(article).getNextStartedActivity();
        // The article screen is recreated before the LinkedIn result arrives, so the result must
        // be handled by the new instance.
        article = screen.recreate().get();
        assertEquals("linkedin.com", page.getData().getAuthority());
        web = Robolectric.buildActivity(ShareWebViewActivity.class, page).setup().get();
        WebView view = findWebView(web);
        // Loading the LinkedIn share endpoint is the signal the page uses to report success and
        // close.
        shadowOf(view).getWebViewClient().onLoadResource(view, "https://www.linkedin.com/sharing/api/share?x=1");
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        assertTrue(web.isFinishing());
        shadowOf(article).receiveResult(page, Activity.RESULT_OK, null);
        assertEquals("Shared on LinkedIn", latestToastText());
        assertEquals("true", flag(share, "shared_via_linked_in"));
        // The LinkedIn success must not change the earlier cancelled Twitter flag.
        assertEquals("false", flag(share, "shared_via_twitter"));
    }

    @Test
    public void emailOffersAMailChooserOrSaysNoAppCan() {
        Activity article = openArticle().get();
        article.findViewById(R.id.btn_article_share).performClick();
        pick(article, 3);
        // Option 3 is email. With nothing registered to resolve it, no activity starts and a toast
        // explains why.
        assertNull(shadowOf(article).getNextStartedActivity());
        assertEquals("No app on this device can do this.", latestToastText());

        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "com.android.internal.app.ChooserActivity";
        // Once a chooser activity resolves, the email share is started wrapped in a chooser, and
        // the mail intent is carried in EXTRA_INTENT.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_CHOOSER), chooser);
        article.findViewById(R.id.btn_article_share).performClick();
        pick(article, 3);
        Intent mail = shadowOf(article).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains(BAKERIES));
    }

    @Test
    public void shareServiceStartedByTheMainScreenPullsTheServersShares() {
        // Shares made elsewhere: the server knows them, this device's tables don't.
        share(1, "Article", "facebook");
        share(4, "Badge", "linkedin");
        ContentValues row = new ContentValues();
        row.put("_id", 1);
        row.put("shared_via_email", "true");
        // A local email flag for article 1 is stored before the pull, so the pull must merge with
        // local flags and not overwrite them.
        RuntimeEnvironment.getApplication().getContentResolver().insert(NewsmartContract.Shares.CONTENT_ARTICLE_URI, row);

        Robolectric.buildActivity(MainActivity.class).setup();
        // The main screen only requests the service, so the test builds it from that intent and
        // delivers a start command by hand.
        final ShareService service = Robolectric.buildService(ShareService.class, nextStartedService(ShareService.class))
                .create().startCommand(0, 1).get();

        Uri article = NewsmartContract.Shares.buildShareArticleUri(1);
        waitFor("article share pulled", () -> "true".equals(flag(article, "shared_via_facebook")));
        // The email flag stored locally survives next to the Facebook flag pulled from the server.
        assertEquals("true", flag(article, "shared_via_email"));
        Uri badge = NewsmartContract.Shares.buildShareBadgeUri(4);
        waitFor("badge share pulled", () -> "true".equals(flag(badge, "shared_via_linked_in")));
        // The service stops itself once the pull has been applied.
        waitFor("the service stops", () -> shadowOf(service).isStoppedBySelf());
    }

    // ---- helpers

    /** Starts the app and opens the first article of the feed. */
    private static ActivityController<? extends Activity> openArticle() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) main.findViewById(android.R.id.list);
        waitFor("the feed", () -> list.getChildCount() > 0);
        // Clicks row 0, article 1, passing the child view and its item id as a real tap would.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        ActivityController<? extends Activity> article = buildStartedArticleScreen(main);
        waitFor("the article", () -> screenText(article.get()).contains(BAKERIES));
        return article;
    }

    private static BadgeActivity badgeScreen() {
        final Intent[] next = {null};
        // The array lets the lambda keep the intent it found, so the badge screen is built from
        // that same intent.
        waitFor("the badge screen", () -> (next[0] = nextStartedActivity(BadgeActivity.class)) != null);
        return Robolectric.buildActivity(BadgeActivity.class, next[0]).setup().get();
    }

    /** A badge as the answer sync stores it: not yet shown. */
    private static void storeBadge(long id, String title) {
        ContentValues badge = new ContentValues();
        badge.put("_id", id);
        badge.put("title", title);
        badge.put("description", title + "!");
        // The shown value of 0 marks the badge as not yet displayed, which is what makes the
        // screens open it.
        badge.put("badge_url", "");
        badge.put("shown", 0);
        RuntimeEnvironment.getApplication().getContentResolver().insert(NewsmartContract.Badges.CONTENT_URI, badge);
    }

    /** The badge's shown column, or -1 when it is not stored. */
    private static int shown(long id) {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(NewsmartContract.Badges.buildUriById(id), null, null, null, null);
        // Returns -1 when the badge has no row, so waits on 0 or 1 also stand for "the row is
        // stored".
        int shown = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("shown")) : -1;
        cursor.close();
        return shown;
    }

    private static String flag(Uri share, String column) {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(share, null, null, null, null);
        // Flags come back as the strings "true" or "false", and null when the share row does not
        // exist.
        String value = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(column)) : null;
        cursor.close();
        return value;
    }

    private static AlertDialog chooser(Activity activity) {
        // Idling lets the chooser's dialog fragment show before the fragment list is searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : ((AppCompatActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                // Returns the first dialog fragment whose dialog is showing, which is taken to be
                // the share chooser.
                return (AlertDialog) ((DialogFragment) fragment).getDialog();
            }
        }
        throw new AssertionError("no share chooser");
    }

    /** Picks an option of the share chooser and waits for what it starts. */
    private static void pick(Activity activity, int option) {
        ListView options = chooser(activity).getListView();
        // A null view is enough, because the chooser uses only the position and the id.
        options.performItemClick(null, option, option);
        // Idling runs what the pick posts to the main thread, such as starting an activity or
        // showing a toast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WebView findWebView(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        // Assumes the share screen's first fragment has the WebView as its root view.
        return (WebView) ((AppCompatActivity) activity).getSupportFragmentManager().getFragments().get(0).getView();
    }

    /** Sends a share through the app's own operation and waits for its answer. */
    private static void share(long id, String type, String target) {
        ShareModel share = new ShareModel();
        // The object type is "Article" or "Badge", and target names the service the share went to.
        share.setObjId(id);
        share.setObjType(type);
        share.setTarget(target);
        final boolean[] done = {false};
        new OperationId<Void>().subscribe(new CreateShareOperation(RuntimeEnvironment.getApplication(), share),
                new NewsmartSubscriber<Void>((Toaster) null) {
                    @Override
                    public void onNext(Void nothing) {
                        // onNext marks that the server has answered the POST, which the wait below
                        // relies on.
                        done[0] = true;
                    }
                });
        waitFor("POST /api/shares", () -> done[0]);
    }
}
