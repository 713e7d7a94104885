// Replacement of the FadingActionBar library (with getAlpha()): only the members this app calls.
package com.manuelpeinado.fadingactionbar;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Builds a scrolling view made of a header above some content, and fades the action bar
 * background in as the header scrolls away: transparent at the top, opaque once scrolled
 * past the header.
 */
public class FadingActionBarHelper {

    private Drawable mActionBarBackground;
    private int mHeaderLayoutId;
    private int mContentLayoutId;
    private boolean mLightActionBar;

    private View mHeader;
    private int mAlpha;

    public FadingActionBarHelper actionBarBackground(Drawable drawable) {
        mActionBarBackground = drawable;
        return this;
    }

    public FadingActionBarHelper headerLayout(int layoutResId) {
        mHeaderLayoutId = layoutResId;
        return this;
    }

    public FadingActionBarHelper contentLayout(int layoutResId) {
        mContentLayoutId = layoutResId;
        return this;
    }

    /** Stored only. */
    public FadingActionBarHelper lightActionBar(boolean value) {
        mLightActionBar = value;
        return this;
    }

    /** Makes the background the activity's action bar background, fully transparent for now. */
    public void initActionBar(Activity activity) {
        if (mActionBarBackground == null) {
            return;
        }
        mActionBarBackground.setAlpha(mAlpha);
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(mActionBarBackground);
        }
    }

    /**
     * Returns a vertical {@link ScrollView} holding the header layout above the content layout.
     * Scrolling it updates the action bar background's alpha.
     */
    public View createView(LayoutInflater inflater) {
        Context context = inflater.getContext();
        FadingScrollView scrollView = new FadingScrollView(context);

        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        mHeader = inflater.inflate(mHeaderLayoutId, container, false);
        container.addView(mHeader);
        container.addView(inflater.inflate(mContentLayoutId, container, false));

        scrollView.addView(container, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return scrollView;
    }

    /** The alpha (0 to 255) last given to the action bar background; 0 before any scroll. */
    public int getAlpha() {
        return mAlpha;
    }

    /**
     * 0 at the top, 255 once scrolled past the header, linear in between. Before the header has
     * been laid out (height 0) any scroll counts as past it.
     */
    private void onScrolled(int scrollY) {
        int headerHeight = mHeader != null ? mHeader.getHeight() : 0;
        int alpha;
        if (scrollY <= 0) {
            alpha = 0;
        } else if (headerHeight <= 0 || scrollY >= headerHeight) {
            alpha = 255;
        } else {
            // The fade here runs over the whole header height, while the library's helper fades
            // over the header height minus the action bar's height, so there the background is
            // opaque once the header's bottom reaches the action bar.
            alpha = 255 * scrollY / headerHeight;
        }
        mAlpha = alpha;
        if (mActionBarBackground != null) {
            mActionBarBackground.setAlpha(alpha);
        }
    }

    /** A ScrollView that reports every change of its scroll position to the helper. */
    private class FadingScrollView extends ScrollView {

        FadingScrollView(Context context) {
            super(context);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            onScrolled(t);
        }
    }
}
