// Stand-in for Fabric (io.fabric.sdk.android), which can't be had here: with() only remembers the
// kits it was given; nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Fabric {

    private static List<Kit> sKits = Collections.emptyList();

    public static void with(Context context, Kit... kits) {
        sKits = Collections.unmodifiableList(Arrays.asList(kits));
    }
}
