/*
 * Each test signs up a new user and answers one true/false exercise, which starts the sync
 * service. The test then runs that service by hand with the captured intent. Because the service
 * works off the main thread, every check polls the main looper until the stored answer for
 * exercise 101 reads as synced. The three cases after the plain send replace the API client,
 * recreate the screen, or toggle the network. They then follow the retry alarm or the receiver's
 * alarm to the next run.
 */
package com.sylavel.newsmart;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.sylavel.newsmart.data.models.answers.exercises.TrueFalseAnswerModel;
import com.sylavel.newsmart.data.net.NewsmartApi;
import com.sylavel.newsmart.processor.operations.impl.article.SyncAnswersOperation;
import com.sylavel.newsmart.provider.NewsmartContract;
import com.sylavel.newsmart.services.AnswersService;
import com.sylavel.newsmart.ui.activities.badge.BadgeActivity;
import com.sylavel.newsmart.ui.widgets.ExerciseLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;

import retrofit.RestAdapter;

import static com.sylavel.newsmart.ExercisesTest.check;
import static com.sylavel.newsmart.ExercisesTest.openArticle;
import static com.sylavel.newsmart.ExercisesTest.openExercise;
import static com.sylavel.newsmart.ExercisesTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J19: AnswersService sends checked answers to POST /api/exercises/{id}/answer, marks them synced,
 * stores the badges the server returns; retries by alarm; the network coming back starts it.
 */
public class AnswerSyncTest extends AppTestCase {

    /**
     * Shared by the content-resolver queries, the system-service shadows and the connectivity
     * broadcasts.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * The article screen that hosts the exercise, which the first test inspects for the badge
     * screen it starts.
     */
    private Activity mArticle;

    /**
     * This runs after AppTestCase.prepareApp, so the API client already exists. Sign-up must come
     * first so the answer belongs to a signed-in session.
     */
    @Before
    public void answerAnExercise() {
        signUpFreshUser();
        mArticle = openArticle("Small Bakeries");
        ExerciseLayout exercise = openExercise(mArticle, "predictable revenue");
        tap(exercise, "True");
        // The Check step stores the answer and starts the sync service, whose intent startedSync
        // takes later.
        check(exercise);
    }

    @After
    public void tearDown() {
        // Closes the screens opened through ExercisesTest, including any added to sScreens.
        ExercisesTest.closeScreens();
    }

    @Test
    public void checkedAnswerIsSentMarkedSyncedAndItsBadgeOpensBadgeActivity() {
        runService(startedSync());
        waitFor("answer synced", () -> synced(101));
        // A second run of the operation must find nothing, so a synced answer is never sent twice.
        assertFalse("nothing left to send", runSyncOperation());

        // A one-element array, because the lambda can't assign to a local variable.
        Intent[] badge = {null};
        waitFor("a badge shown", () -> (badge[0] = shadowOf(mArticle).getNextStartedActivity()) != null);
        assertEquals(BadgeActivity.class.getName(), badge[0].getComponent().getClassName());
        ActivityController<BadgeActivity> screen = Robolectric.buildActivity(BadgeActivity.class, badge[0]).setup();
        // Registered so that tearDown closes it too.
        ExercisesTest.sScreens.add(screen);
        assertTrue(screenText(screen.get()).contains("First Answer"));
    }

    @Test
    public void syncedAnswerRestoredOnARecreatedScreenIsNotSentAgain() {
        runService(startedSync());
        waitFor("answer synced", () -> synced(101));
        // The recreated screen reads the stored answer back and reopens the exercise, which
        // stores the restored answer again.
        ActivityController<? extends Activity> controller = ExercisesTest.sLastArticle;
        controller.recreate();
        ExerciseLayout exercise = ExercisesTest.shown(controller.get());
        // The button reads Next, as after a check, which shows the answer was restored.
        assertEquals("Next", exercise.getActionButton().getText().toString());
        // Storing the restored answer again must keep the synced flag.
        assertTrue(synced(101));
        assertFalse("nothing left to send", runSyncOperation());
    }

    @Test
    public void serverDownLeavesTheAnswerPendingAndTheAlarmRetriesIt() throws Exception {
        Intent sync = startedSync();
        // The static client is swapped through reflection. The live value is put back in the
        // finally block even when a wait fails, so later tests still reach the stub server.
        Field api = NewsmartApi.class.getDeclaredField("sApi");
        api.setAccessible(true);
        Object live = api.get(null);
        // Nothing listens on port 1: every call fails to connect, as with the server down.
        api.set(null, new RestAdapter.Builder().setEndpoint("http://127.0.0.1:1").build().create(api.getType()));
        try {
            AnswersService service = runService(sync);
            waitFor("retry scheduled", () -> alarms().peekNextScheduledAlarm() != null);
            waitFor("the failed run stops the service", () -> shadowOf(service).isStoppedBySelf());
            // The fired alarm's retry fails too and schedules the next one.
            alarms().getNextScheduledAlarm().operation.send();
            runService(nextStartedService(AnswersService.class));
            waitFor("retry scheduled again", () -> alarms().peekNextScheduledAlarm() != null);
        } finally {
            api.set(null, live);
        }
        assertFalse(synced(101));
        ShadowAlarmManager.ScheduledAlarm retry = alarms().getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, retry.type);
        // The main looper has only been idled, never moved on, so the clock still reads the moment
        // of scheduling and the delay is exactly 10000 ms.
        assertEquals(SystemClock.elapsedRealtime() + 10000, retry.triggerAtTime);

        // With the live client restored, the retry's own intent now succeeds.
        runService(shadowOf(retry.operation).getSavedIntent());
        waitFor("answer synced", () -> synced(101));
    }

    @Test
    public void networkComingBackStartsTheSyncThroughTheManifestReceiver() {
        // Consumes the start from Check, so only what the broadcasts trigger is observed.
        startedSync();
        setNetwork(false);
        mApp.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs the receiver, which must schedule nothing while the network is down.
        idleFor(0);
        assertNull(alarms().peekNextScheduledAlarm());

        setNetwork(true);
        mApp.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleFor(0);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        Intent sync = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AnswersService.ACTION_SYNC, sync.getAction());
        // The alarm has not fired yet, so nothing has been sent.
        assertFalse(synced(101));
        runService(sync);
        waitFor("answer synced", () -> synced(101));
    }

    /** The sync request Check started. */
    private Intent startedSync() {
        Intent service = nextStartedService(AnswersService.class);
        assertEquals(AnswersService.ACTION_SYNC, service.getAction());
        return service;
    }

    private static AnswersService runService(Intent intent) {
        // Runs onStartCommand with start id 1 and returns the instance, so callers can check
        // whether it stopped itself.
        return Robolectric.buildService(AnswersService.class, intent).create().startCommand(0, 1).get();
    }

    /** Whether the stored answer reads as synced, as the app's answer model reads it. */
    private boolean synced(long exerciseId) {
        Cursor cursor = mApp.getContentResolver().query(NewsmartContract.ExerciseAnswers
                .buildAnswersUriByExerciseId(String.valueOf(exerciseId)), null, null, null, null);
        // Fails if no answer row was stored for the exercise.
        assertTrue(cursor.moveToFirst());
        boolean synced = new TrueFalseAnswerModel(cursor).isSynced();
        cursor.close();
        return synced;
    }

    /** Runs the app's sync operation; false when it found nothing to send. */
    private Boolean runSyncOperation() {
        // Waits until the operation completes and fails on any error it reports.
        return runOperation(new SyncAnswersOperation(mApp));
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
    }

    private void setNetwork(boolean connected) {
        // Both states follow the flag, so a check of the active network's isConnected, as in
        // NetUtil.isNetworkAvailable, reads the same value.
        shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }
}
