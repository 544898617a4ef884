package com.sylavel.newsmart;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Mixpanel's analytics service can't be reached from here (and the SDK 35 runtime lacks the
 * org.apache.http classes its sender needs): the library is told it is offline, so it queues its
 * events and never sends them.
 */
@Implements(className = "com.mixpanel.android.util.HttpService")
public class ShadowMixpanelHttpService {
    @Implementation
    public boolean isOnline(Context context) {
        return false;
    }
}
