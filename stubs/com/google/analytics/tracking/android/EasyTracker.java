// Stand-in for Google Analytics v2's EasyTracker: only the members this app calls. It tracks
// nothing.
package com.google.analytics.tracking.android;

import android.app.Activity;

public class EasyTracker {

    private static final EasyTracker sInstance = new EasyTracker();

    public static EasyTracker getInstance() {
        return sInstance;
    }

    /**
     * Gives the EasyTracker here, not the Tracker that Google Analytics v2 returns.
     */
    public static EasyTracker getTracker() {
        return sInstance;
    }

    public void activityStart(Activity activity) {
    }

    public void activityStop(Activity activity) {
    }

    public void sendEvent(String category, String action, String label, Long value) {
    }
}
