// Replacement of the ShowcaseView library: only the members this app calls.
package com.espian.showcaseview.targets;

import android.app.Activity;

/** Names an action bar item a showcase points at. It is not drawn. */
public class ActionViewTarget {

    /** The action bar items that can be pointed at. */
    public enum Type {
        /** The home / up item. */
        HOME
    }

    /**
     * Both arguments are ignored here; the library's target uses them to find the action bar item.
     */
    public ActionViewTarget(Activity activity, Type type) {
    }
}
