/*
 * Stand-in for the Crashlytics kit of Fabric's crash reporting service, which is not served and
 * sends reports to servers that no machine here may reach. It writes what it would report to the
 * Android log under the tag "Crashlytics".
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, TAG, tag + ": " + msg);
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "non-fatal", throwable);
    }
}
