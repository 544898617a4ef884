/*
 * Reacts to connectivity-change broadcasts: when a network is available it asks AnswersService to
 * schedule a sync, and when none is it only logs. Other actions are ignored.
 */
package com.sylavel.newsmart.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.annotation.NonNull;

import com.sylavel.newsmart.services.AnswersService;
import com.sylavel.newsmart.utils.Log;
import com.sylavel.newsmart.utils.NetUtil;

/**
 * Receiver that handles connectivity state changes
 */
public class ConnectivityStateReceiver extends BroadcastReceiver {
    private static final String TAG = Log.getNormalizedTag(ConnectivityStateReceiver.class);

    @Override
    public void onReceive(@NonNull final Context context, @NonNull final Intent intent) {
        String action = intent.getAction();
        // Only the connectivity action is handled, and availability is read fresh from NetUtil
        // rather than from the broadcast extras.
        if (ConnectivityManager.CONNECTIVITY_ACTION .equals(action)) {
            boolean isNetworkAvailable = NetUtil.isNetworkAvailable(context);
            if (isNetworkAvailable) {
                onNetworkEnabled(context);
            } else {
                onNetworkDisabled(context);
            }
        }
    }

    private void onNetworkEnabled(Context context) {
        Log.i(TAG, "Network is enabled");
        // This schedules rather than starts, so repeated connectivity broadcasts within the delay
        // collapse into one pending alarm.
        AnswersService.scheduleLaunch(context);
    }

    private void onNetworkDisabled(Context context) {
        Log.i(TAG, "Network is disabled");
    }
}
