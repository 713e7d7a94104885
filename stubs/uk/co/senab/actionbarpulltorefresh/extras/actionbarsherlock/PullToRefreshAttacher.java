// Replacement of the ActionBar-PullToRefresh library (0.7-style API, ActionBarSherlock extra):
// only the members this app calls.
package uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

/** The pull-to-refresh attacher for ActionBarSherlock activities. There is one per activity. */
public class PullToRefreshAttacher
        extends uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher {

    private static final Map<Activity, PullToRefreshAttacher> sAttachers =
            new WeakHashMap<Activity, PullToRefreshAttacher>();

    protected PullToRefreshAttacher() {
    }

    /** Returns the attacher of this activity, creating it on the first call. */
    public static PullToRefreshAttacher get(Activity activity) {
        synchronized (sAttachers) {
            PullToRefreshAttacher attacher = sAttachers.get(activity);
            if (attacher == null) {
                attacher = new PullToRefreshAttacher();
                sAttachers.put(activity, attacher);
            }
            return attacher;
        }
    }
}
