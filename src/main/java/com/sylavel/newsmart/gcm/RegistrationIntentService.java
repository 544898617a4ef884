package com.sylavel.newsmart.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;
import com.sylavel.newsmart.R;
import com.sylavel.newsmart.data.Chest;
import com.sylavel.newsmart.data.models.gcm.RegistrationTokenInfo;
import com.sylavel.newsmart.data.net.NewsmartApi;
import com.sylavel.newsmart.utils.Log;

import java.io.IOException;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Fetches the GCM token and sends it to the server when needed. Chest.GCMInfo holds the last
 * accepted token and whether it synced.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    private static final String[] TOPICS = {"global"};

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Read before the fetch so it can be sent as the previous token.
        String oldToken = Chest.GCMInfo.getRegistrationId();
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            String regToken = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                    "GCM", null);
            Log.i(TAG, "GCM Registration Token received");

            // The token is sent to the server only if it changed or the last sync failed.
            if (TextUtils.isEmpty(regToken)) {
                Log.c(TAG, "GCM token is empty");
                Chest.GCMInfo.setSynced(false);
            } else if (!regToken.equals(oldToken) || !Chest.GCMInfo.isSynced()) {
                // On first registration there is no previous token, so the new one is sent as both
                // old and new.
                if (TextUtils.isEmpty(oldToken)) {
                    oldToken = regToken;
                }
                RegistrationTokenInfo regInfo = new RegistrationTokenInfo(oldToken, regToken);
                sendRegistrationToServer(regInfo);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A RetrofitError is kept out of Log.c but still marks the state unsynced below.
            if (! (e instanceof RetrofitError)) {
                Log.c(TAG, "Failed to complete token refresh", e);
            }
            // If an exception happens while fetching the new token or updating our registration data
            // on the server, this ensures that we'll attempt the update at a later time.
            Chest.GCMInfo.setSynced(false);
        }
    }

    /**
     * Sends the registration token info to the server and stores the sync state.
     *
     * @param registrationInfo The old and new tokens.
     */
    private void sendRegistrationToServer(RegistrationTokenInfo registrationInfo) {
        Response response = NewsmartApi.sendRegistrationId(registrationInfo);
        // Only 200 and 201 count as success. The token is stored only then, so a failed send is
        // retried on the next run with the same old token.
        if (response.getStatus() == 200 || response.getStatus() == 201) {
            Log.d(TAG, " send RegistrationId To Server finished successfully");
            Chest.GCMInfo.setSynced(true);
            Chest.GCMInfo.setRegistrationId(registrationInfo.getNewId());
        } else {
            Log.d(TAG, " send RegistrationId To Server finished with error");
            Chest.GCMInfo.setSynced(false);
        }
    }

    /**
     * Subscribe to any GCM topics of interest, as defined by the TOPICS constant.
     *
     * @param token GCM token
     * @throws IOException if unable to reach the GCM PubSub service
     */
    private void subscribeTopics(String token) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : TOPICS) {
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }
}
