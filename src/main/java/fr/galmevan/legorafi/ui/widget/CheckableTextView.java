/*
 * A CheckedTextView, which already implements Checkable and reports state_checked, inflated from
 * XML with no added behaviour.
 */
package fr.galmevan.legorafi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

/**
 * A text row with a checked state, which its background drawable can show.
 */
public class CheckableTextView extends CheckedTextView {

    public CheckableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
