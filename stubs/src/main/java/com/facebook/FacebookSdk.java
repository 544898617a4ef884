// Stand-in for the Facebook SDK's FacebookSdk, which can't be had here (a sign-in and social
// service): sdkInitialize only records that it ran.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static boolean sInitialized;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context applicationContext) {
        sInitialized = true;
    }
}
