package com.sylavel.newsmart;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCompatibility;

/**
 * Robolectric answers the framework's compat-change question for SharedPreferences' callback
 * on clear() as enabled whatever the target; Android enables it from target R only, and the
 * app targets 22, where clear() (sign-out) tells the listeners nothing.
 */
@Implements(className = "android.compat.Compatibility", isInAndroidSdk = false)
public class ShadowTargetSdkCompatibility extends ShadowCompatibility {
    private static final long CALLBACK_ON_CLEAR_CHANGE = 119147584L;

    @Implementation
    protected static boolean isChangeEnabled(long changeId) {
        if (changeId == CALLBACK_ON_CLEAR_CHANGE) {
            return RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion
                    >= android.os.Build.VERSION_CODES.R;
        }
        return ShadowCompatibility.isChangeEnabled(changeId);
    }
}
