/*
 * Fetches shares in the background. Each start request with its own action runs GetSharesOperation
 * through an OperationId, and the subscriber stops the service for that request when the operation
 * completes or fails. launchService sends that action, any other action is ignored, and binding is
 * refused.
 */
package com.sylavel.newsmart.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.NonNull;

import com.sylavel.newsmart.processor.operations.NewsmartSubscriber;
import com.sylavel.newsmart.processor.operations.OperationId;
import com.sylavel.newsmart.processor.operations.impl.share.GetSharesOperation;
import com.sylavel.newsmart.utils.Log;

/**
 * Responsible for fetching shares
 */
public class ShareService extends Service {
    public static final String TAG = Log.getNormalizedTag(ShareService.class);
    /**
     * Action set by launchService and matched in onStartCommand.
     */
    private static final String START_COMMAND_FETCH_SHARES = "start_command_fetch_shares";

    @Override
    public int onStartCommand(@NonNull final Intent intent, final int flags, final int startId) {
        switch (intent.getAction()) {
            case START_COMMAND_FETCH_SHARES:
                startFetchOperation(startId);
                break;
        }
        // If the process dies before stopSelf, the system restarts the service and redelivers the
        // last intent, which begins a new fetch.
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(@NonNull final Intent intent) {
        throw new UnsupportedOperationException("Don't use binding with this service");
    }

    public static void launchService(Context context) {
        Intent intent = new Intent(context, ShareService.class);
        intent.setAction(START_COMMAND_FETCH_SHARES);
        context.startService(intent);
    }

    /**
     * Every start request begins a new fetch. Its end, a result or an error, only stops the
     * service for this request, as AnswersService does.
     */
    private void startFetchOperation(final int startId) {
        new OperationId<Void>().subscribe(new GetSharesOperation(this), new NewsmartSubscriber<Void>(null, null) {
            @Override
            public void onCompleted() {
                super.onCompleted();
                // The service stops only if startId is the latest request, so a fetch started
                // later keeps it alive.
                stopSelf(startId);
            }

            @Override
            public void onError(final Throwable e) {
                super.onError(e);
                stopSelf(startId);
            }

            @Override
            public void onNext(final Void result) {
                //do nothing: the shares are already in the provider
            }
        });
    }
}
