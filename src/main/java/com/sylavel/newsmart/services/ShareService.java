package com.sylavel.newsmart.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.NonNull;

import com.sylavel.newsmart.processor.operations.OperationId;
import com.sylavel.newsmart.processor.operations.impl.share.GetSharesOperation;
import com.sylavel.newsmart.utils.Log;

/**
 * Responsible for fetching shares
 */
public class ShareService extends Service {
    public static final String TAG = Log.getNormalizedTag(ShareService.class);
    /**
     * This action is private, so launchService is the only way to build a matching intent. Other
     * actions are ignored in onStartCommand.
     */
    private static final String START_COMMAND_FETCH_SHARES = "start_command_fetch_shares";

    @Override
    public int onStartCommand(@NonNull final Intent intent, final int flags, final int startId) {
        switch (intent.getAction()) {
            case START_COMMAND_FETCH_SHARES:
                startFetchOperation();
                break;
        }
        // If the process is killed, the fetch intent is redelivered and the fetch starts again.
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
     * No subscriber is passed, so nothing in this service reacts to the result or to errors. Every
     * start request begins a new fetch.
     */
    private void startFetchOperation() {
        new OperationId<Void>().subscribe(new GetSharesOperation(this));
    }
}
