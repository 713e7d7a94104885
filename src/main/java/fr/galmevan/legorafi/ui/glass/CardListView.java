/*
 * A CardScrollView that can hand touchpad motion events to an optional GestureDetector before its
 * own handling. The detector is supplied through setGestureDetector; while it is null, events go
 * straight to the base class.
 */
package fr.galmevan.legorafi.ui.glass;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.glass.touchpad.GestureDetector;
import com.google.android.glass.widget.CardScrollView;

public class CardListView extends CardScrollView {

    private GestureDetector mGestureDetector;

    public CardListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        mGestureDetector = gestureDetector;
    }

    @Override
    protected boolean dispatchGenericFocusedEvent(MotionEvent event) {
        // Give the gesture detector, if any, the first chance to consume the motion event.
        if (mGestureDetector != null) {
            if (mGestureDetector.onMotionEvent(event)) {
                // Returning true keeps the base class from seeing an event the detector has
                // consumed.
                return true;
            }
        }

        return super.dispatchGenericFocusedEvent(event);
    }
}
