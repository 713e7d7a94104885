// Stand-in for the Glass GDK's GestureDetector (Glass is a device): only the members this app
// calls. It reports a long press: a touch held down at least the long-press timeout.
package com.google.android.glass.touchpad;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class GestureDetector {

    public interface BaseListener {
        boolean onGesture(Gesture gesture);
    }

    private BaseListener mBaseListener;

    public GestureDetector(Context context) {
    }

    public GestureDetector setBaseListener(BaseListener listener) {
        mBaseListener = listener;
        return this;
    }

    public boolean onMotionEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && mBaseListener != null
                && event.getEventTime() - event.getDownTime() >= ViewConfiguration.getLongPressTimeout()) {
            return mBaseListener.onGesture(Gesture.LONG_PRESS);
        }
        return false;
    }
}
