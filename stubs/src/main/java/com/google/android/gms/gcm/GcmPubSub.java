// Stand-in for GCM's GcmPubSub (Google Play services), which can't be had here: subscribe
// records the topic in SharedPreferences; nothing is sent anywhere.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class GcmPubSub {

    private static final String PREFS_NAME = "stand_in_gcm_pubsub";
    private static final String KEY_TOPICS = "topics";

    private final SharedPreferences mPrefs;

    private GcmPubSub(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static GcmPubSub getInstance(Context context) {
        return new GcmPubSub(context);
    }

    public synchronized void subscribe(String registrationToken, String topic, Bundle extras)
            throws IOException {
        Set<String> topics = new HashSet<>(mPrefs.getStringSet(KEY_TOPICS, new HashSet<String>()));
        topics.add(topic);
        mPrefs.edit().putStringSet(KEY_TOPICS, topics).commit();
    }
}
