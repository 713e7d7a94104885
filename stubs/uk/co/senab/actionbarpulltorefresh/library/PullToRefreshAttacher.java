// Replacement of the ActionBar-PullToRefresh library (0.7-style API): only the members this app calls.
package uk.co.senab.actionbarpulltorefresh.library;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

/**
 * Turns a downward pull on a view that is scrolled to its top into a refresh request, and
 * tracks whether a refresh is in progress. The extras' get(Activity) gives one per activity.
 */
public class PullToRefreshAttacher {

    /** Told when the user pulls a refreshable view far enough to refresh it. */
    public interface OnRefreshListener {
        void onRefreshStarted(View view);
    }

    /** How far, in pixels, a pull must go down before it starts a refresh. */
    private static final int PULL_THRESHOLD_PX = 100;

    private boolean mRefreshing;

    protected PullToRefreshAttacher() {
    }

    /**
     * Makes {@code view} refreshable: a pull down from its top, released past the threshold,
     * calls {@code listener}. This replaces any touch listener the view had; the view still
     * gets every touch event for its own scrolling and clicks.
     */
    public void addRefreshableView(final View view, final OnRefreshListener listener) {
        view.setOnTouchListener(new View.OnTouchListener() {
            private boolean mTracking; // a gesture is in progress
            private boolean mPulling;  // ...and it started with the view at its top
            private float mStartY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        startGesture(event);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The DOWN may have gone to a child of the view; start from here then.
                        if (!mTracking) {
                            startGesture(event);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // The threshold is a fixed pixel distance, checked only when the finger
                        // lifts, while the library measures the pull as a share of the view's
                        // height and shows a progress header over the action bar, which this stub
                        // never draws.
                        if (mPulling && !mRefreshing
                                && event.getY() - mStartY > PULL_THRESHOLD_PX) {
                            setRefreshing(true);
                            listener.onRefreshStarted(view);
                        }
                        mTracking = false;
                        mPulling = false;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        mTracking = false;
                        mPulling = false;
                        break;
                    default:
                        break;
                }
                return false;
            }

            private void startGesture(MotionEvent event) {
                mTracking = true;
                mPulling = isAtTop(view);
                mStartY = event.getY();
            }
        });
    }

    /** Whether the view shows its very first content, so a pull down cannot scroll it. */
    private static boolean isAtTop(View view) {
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            if (list.getChildCount() == 0) {
                return true;
            }
            return list.getFirstVisiblePosition() == 0
                    && list.getChildAt(0).getTop() >= list.getPaddingTop();
        }
        return view.getScrollY() == 0;
    }

    /**
     * Only records the flag, while the library's version also shows or hides its refresh header.
     */
    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
    }

    /** Ends the refresh in progress, if any. */
    public void setRefreshComplete() {
        setRefreshing(false);
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }
}
