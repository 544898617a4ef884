/*
 * Robolectric tests of push registration and push receipt. The registration tests run
 * RegistrationIntentService's intent handling directly, then check the token and the synced flag
 * that it stores in Chest. The receipt tests pass a message intent to the listener service through
 * receive, fetch the posted notification from the shadow NotificationManager by its id, and fire
 * its content intent to see which screen opens. The ids used by the tests are 2 for an
 * "unfinished" action, 1 for "published" and 0 for a message without an action.
 */
package com.sylavel.newsmart;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.iid.InstanceID;
import com.sylavel.newsmart.data.Chest;
import com.sylavel.newsmart.gcm.NewsmartGcmListenerService;
import com.sylavel.newsmart.gcm.RegistrationIntentService;
import com.sylavel.newsmart.provider.NewsmartContract;
import com.sylavel.newsmart.ui.activities.MainActivity;
import com.sylavel.newsmart.ui.activities.article.TextArticleActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J30 push registration and J31 push receipt. */
public class PushTest extends AppTestCase {

    /**
     * Set before each test by prepare, and used as the context for intents, strings and the
     * notification manager.
     */
    private Application mApp;

    @Before
    public void prepare() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
    }

    @Test
    public void theMainScreenRegistersTheTokenAndRecordsItSynced() throws Exception {
        signUpFreshUser();
        // Starting the main screen for a signed-up user starts the registration service. That
        // intent is taken and its handler is run on this thread.
        Robolectric.buildActivity(MainActivity.class).setup();
        Robolectric.buildIntentService(RegistrationIntentService.class, nextStartedService(RegistrationIntentService.class))
                .create().handleIntent();

        // Asks InstanceID for the token under the app's sender id and the "GCM" scope, so the
        // stored registration id can be compared with it.
        String token = InstanceID.getInstance(mApp).getToken(mApp.getString(R.string.gcm_defaultSenderId), "GCM", null);
        assertEquals(token, Chest.GCMInfo.getRegistrationId());
        assertTrue(Chest.GCMInfo.isSynced());
    }

    @Test
    public void aRefusedRegistrationStaysUnsyncedAndIsSentAgainNextTime() {
        // No session yet: the server answers 401.
        Robolectric.buildIntentService(RegistrationIntentService.class, new Intent(mApp, RegistrationIntentService.class))
                .create().handleIntent();
        // When the server refuses, the flag stays unsynced and no registration id is stored.
        assertFalse(Chest.GCMInfo.isSynced());
        assertNull(Chest.GCMInfo.getRegistrationId());

        signUpFreshUser();
        // Once a session exists, a second run of the service succeeds, so the earlier refusal
        // leaves nothing behind that blocks a retry.
        Robolectric.buildIntentService(RegistrationIntentService.class, new Intent(mApp, RegistrationIntentService.class))
                .create().handleIntent();
        assertTrue(Chest.GCMInfo.isSynced());
        assertNotNull(Chest.GCMInfo.getRegistrationId());
    }

    @Test
    public void anUnfinishedArticleMessageNotifiesAndItsTapOpensThatArticle() throws Exception {
        signUpFreshUser();
        // An "unfinished" message is posted under notification id 2, with the message's title and
        // body.
        Notification notification = receive(2, "unfinished", "1", "Text");
        assertEquals("Finish your article", shadowOf(notification).getContentTitle().toString());
        assertEquals("Small Bakeries is waiting", shadowOf(notification).getContentText().toString());

        // Firing the PendingIntent starts its activity, which Robolectric records.
        notification.contentIntent.send();
        Intent open = nextStartedActivity(TextArticleActivity.class);
        // The article is passed as its content URI in the "data_extra" extra.
        assertEquals(NewsmartContract.Articles.buildUriById(1), open.getParcelableExtra("data_extra"));
        final TextArticleActivity article = Robolectric.buildActivity(TextArticleActivity.class, open).setup().get();
        waitFor("the article", () -> screenText(article).contains("Small Bakeries Turn to Subscriptions to Steady Cash Flow"));
    }

    @Test
    public void anyOtherMessageOpensTheMainScreen() throws Exception {
        // Covers a "published" message and a message with no action at all. These post under ids 1
        // and 0, and no sign-up is needed for them.
        for (String action : new String[]{"published", null}) {
            Notification notification = receive("published".equals(action) ? 1 : 0, action, "1", "Text");
            notification.contentIntent.send();
            Intent open = nextStartedActivity(MainActivity.class);
            assertNotNull(action, open);
            // FLAG_ACTIVITY_CLEAR_TOP must be set on the intent that opens the main screen.
            assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        }
    }

    @Test
    public void aLaterUnfinishedMessageWithoutAContentTypeOpensItsOwnArticleAsText() throws Exception {
        signUpFreshUser();
        receive(2, "unfinished", "1", "Text");
        // The second message reuses id 2, and its tap must open article 2 rather than article 1
        // from the earlier message. With no content type, it opens as a text article.
        receive(2, "unfinished", "2", null).contentIntent.send();
        Intent open = nextStartedActivity(TextArticleActivity.class);
        assertEquals(NewsmartContract.Articles.buildUriById(2), open.getParcelableExtra("data_extra"));
    }

    /** Hands a message about an article to the listener service as the push host does. */
    private Notification receive(int id, String action, String articleId, String contentType) {
        // The title, body and sender are the same for every call; only the article id and the
        // content type change.
        Intent message = new Intent(mApp, NewsmartGcmListenerService.class)
                .putExtra("from", "000000000000")
                .putExtra("title", "Finish your article")
                .putExtra("body", "Small Bakeries is waiting")
                .putExtra("article_id", articleId)
                .putExtra("content_type", contentType);
        // A null action leaves the extra out entirely, instead of putting it with a null value.
        if (action != null) {
            message.putExtra("action", action);
        }
        // startCommand hands the message to onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(NewsmartGcmListenerService.class, message).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns the notification posted under that id. The assertion fails if none was posted.
        Notification notification = shadowOf(manager).getNotification(id);
        assertNotNull("notification " + id, notification);
        return notification;
    }
}
