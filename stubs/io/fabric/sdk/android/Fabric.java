package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric, which is not served anywhere reachable: it starts no kit and sends nothing
 * anywhere.
 */
public class Fabric {

    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
