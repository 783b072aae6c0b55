/*
 * Stand-in for Fabric's SDK entry point, which is not served. The stand-in Crashlytics kit needs
 * no start-up, so with() has nothing to do.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
