// Stand-in for the Crashlytics crash-reporting service: only the members this app calls. It sends
// nothing anywhere; log lines go to the device log.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

public class Crashlytics {

    /**
     * Empty here; Crashlytics itself starts crash reporting.
     */
    public static void start(Context context) {
    }

    public static void log(String message) {
        Log.i("Crashlytics", message);
    }
}
