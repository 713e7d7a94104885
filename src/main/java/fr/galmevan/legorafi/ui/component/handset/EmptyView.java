/*
 * Shows status text in place of a list: a loading, error or empty message. Only setLoading and
 * setLoadFinished change the refreshing flag. The error and empty setters replace the text alone,
 * so a load that ends in an error still reports refreshing until setLoadFinished runs.
 */
package fr.galmevan.legorafi.ui.component.handset;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import fr.galmevan.legorafi.R;

public class EmptyView extends TextView {

    private boolean mIsRefreshing = false;

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Starts on the loading text even though the refreshing flag is still false.
        setText(R.string.empty_view_loading);
    }

    public void setError(String message) {
        setText(message);
    }

    public void setError() {
        setText(R.string.empty_view_error);
    }

    public void setEmpty(String message) {
        setText(message);
    }

    public void setEmpty(int resId) {
        setText(resId);
    }

    public void setLoading() {
        mIsRefreshing = true;
        setText(R.string.empty_view_loading);
    }

    public void setLoadFinished() {
        mIsRefreshing = false;
        setText("");
    }

    public boolean isRefreshing() {
        return mIsRefreshing;
    }
}
