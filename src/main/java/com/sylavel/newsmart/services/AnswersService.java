/*
 * Runs answer syncs through SyncAnswersOperation for ACTION_SYNC start requests, and schedules
 * later syncs with a one-shot alarm. startSyncOperation keeps mState so only one sync runs per
 * service instance. A request that arrives mid-sync, a failed sync, or a sync whose result asks
 * for more each call scheduleLaunch, which arms at most one pending alarm ten seconds ahead. Each
 * finished sync sets mState back to IDLE and stops the service for its own start id, while
 * launchService starts a sync at once.
 */
package com.sylavel.newsmart.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.sylavel.newsmart.processor.operations.NewsmartSubscriber;
import com.sylavel.newsmart.processor.operations.OperationId;
import com.sylavel.newsmart.processor.operations.impl.article.SyncAnswersOperation;
import com.sylavel.newsmart.utils.Log;

/**
 * Responsible for syncing answers
 */
public class AnswersService extends Service {
    public static final String ACTION_SYNC = "com.sylavel.newsmart.answers_service::sync";
    private static final String TAG = Log.getNormalizedTag(AnswersService.class);
    private static final int REQUEST_CODE = 7282;
    /**
     * Delay before a scheduled sync fires: 10 * 1000 = 10,000 ms on the elapsed-realtime clock.
     */
    private static final int SERVICE_DELAY_IN_MILLIS = 10 * 1000;//10s
    private State mState = State.IDLE;

    @Override
    public int onStartCommand(@NonNull final Intent intent, final int flags, final int startId) {

        switch (intent.getAction()) {
            case ACTION_SYNC:
                Log.i(TAG, "New sync request");
                startSyncOperation(startId);
                break;
        }
        // With redelivery, a sync whose process is killed before stopSelf is retried with the same
        // intent.
        return START_REDELIVER_INTENT;
    }

    private void startSyncOperation(final int startId) {
        // For example, a second ACTION_SYNC that arrives while the first sync runs takes the else
        // branch and only arms the alarm, so syncs never overlap in this instance.
        if(mState != State.IN_PROGRESS) {
            Log.i(TAG, "Sync started");
            mState = State.IN_PROGRESS;
            new OperationId<Boolean>().subscribe(new SyncAnswersOperation(getApplicationContext()), new NewsmartSubscriber<Boolean>(null, null) {
                @Override
                public void onCompleted() {
                    super.onCompleted();
                    Log.i(TAG, "Sync completed");
                    mState = State.IDLE;
                    // stopSelf(startId) stops the service only if no later start request has
                    // arrived since.
                    stopSelf(startId);
                }

                @Override
                public void onError(final Throwable e) {
                    super.onError(e);
                    Log.e(TAG, "Answers sync error: " + e);
                    scheduleLaunch(getApplicationContext());
                    mState = State.IDLE;
                    stopSelf(startId);
                }

                @Override
                public void onNext(final Boolean scheduleAnotherSync) {
                    // A true result schedules another run ten seconds later, and this run still
                    // finishes through onCompleted.
                    if(scheduleAnotherSync) {
                        scheduleLaunch(getApplicationContext());
                    }
                }
            });
        }
        else {
            Log.i(TAG, "Already in progress, scheduling...");
            scheduleLaunch(getApplicationContext());
        }
    }

    @Override
    public IBinder onBind(@NonNull final Intent intent) {
        throw new UnsupportedOperationException("Don't use binding with this service");
    }

    public static void launchService(Context context) {
        Intent intent = new Intent(context, AnswersService.class);
        intent.setAction(ACTION_SYNC);
        context.startService(intent);
    }

    public static void scheduleLaunch(Context context) {
        Log.i(TAG, "Answers Service new scheduling request");
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent scheduledIntent = new Intent(context, AnswersService.class);
        scheduledIntent.setAction(ACTION_SYNC);
        // FLAG_NO_CREATE only looks up an existing matching PendingIntent, so null means no alarm
        // is pending. The one created below is one-shot and is cancelled once it fires, which lets
        // the next call arm a new one. For example, three calls within ten seconds arm a single
        // alarm.
        PendingIntent pendingIntent = PendingIntent.getService(context, REQUEST_CODE, scheduledIntent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_ONE_SHOT);
        if (pendingIntent == null) {
            Log.i(TAG, "Answers Service was scheduled");
            pendingIntent = PendingIntent.getService(context, REQUEST_CODE, scheduledIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);
            alarm.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + SERVICE_DELAY_IN_MILLIS, pendingIntent);
        }
        else {
            Log.i(TAG, "Already scheduled");
        }
    }

    private enum State {
        IDLE, IN_PROGRESS
    }
}
