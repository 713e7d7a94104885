/*
 * Static helpers that read screen size class, density and orientation from the current resources,
 * look up ViewPager fragments, show or hide the soft keyboard, and show a toast placed next to a
 * view. Each size check tests the SCREENLAYOUT_SIZE bits of the configuration against one bucket,
 * and isSmall is what PushUtils uses to choose between a Glass card and a notification.
 */
package fr.galmevan.legorafi.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

/**
 * UI utils (accessor to Android layout)
 */
public class UiUtils {

    /**
     * Get device density.
     */
    public static float getDensity(final Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Determine if is small device.
     */
    public static boolean isSmall(final Context context) {
        // Masking keeps only the size bits of screenLayout, dropping the other flags packed into
        // the same int.
        return (context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL;
    }

    /**
     * Determine if is handset device.
     */
    public static boolean isHandset(final Context context) {
        return (context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL;
    }

    /**
     * Determine if is phablet device.
     */
    public static boolean isPhablet(final Context context) {
        return (context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Determine if is tablet device.
     */
    public static boolean isTablet(final Context context) {
        // The >= makes XLARGE and any larger size bucket count as a tablet, unlike the exact
        // matches above.
        return (context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * Get device orientation.
     *
     * @return the configuration orientation
     */
    public static int getOrientation(final Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    /**
     * Get the fragment a FragmentPagerAdapter attached at the given position, by its tag.
     */
    public static Fragment getViewPagerFragment(final FragmentManager fragmentManager,
            final ViewPager viewPager,
            final int position) {
        // FragmentPagerAdapter tags the fragments it adds as "android:switcher:<pager
        // id>:<position>", so this returns null for a position the adapter has not created yet.
        final String name = "android:switcher:" + viewPager.getId() + ":" + position;
        return fragmentManager.findFragmentByTag(name);
    }

    /**
     * Get the fragment of a FragmentStatePagerAdapter at the given position.
     */
    public static Fragment getViewPagerFragment(
            final FragmentStatePagerAdapter fragmentStatePagerAdapter,
            final ViewPager viewPager,
            final int position) {
        // instantiateItem returns the fragment the adapter already holds for the position,
        // creating one when it holds none.
        return (Fragment)fragmentStatePagerAdapter.instantiateItem(viewPager, position);
    }

    /**
     * Show keyboard.
     */
    public static void showKeyboard(final Context context, final EditText textView) {
        // showSoftInput works only for the view that has focus, so focus is requested first.
        textView.requestFocus();
        final InputMethodManager imm = (InputMethodManager)context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks the request as not explicitly made by the user.
        imm.showSoftInput(textView, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Hide keyboard.
     */
    public static void hideKeyboard(final Context context, final EditText textView) {
        final InputMethodManager imm = (InputMethodManager)context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token identifies the window to the input method, so this hides the keyboard
        // whichever view in that window holds focus; flag 0 hides it in all cases.
        imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
    }

    /**
     * Shows a Toast near the specified view with the given text.
     */
    public static void showFakeActionBarToast(final View anchor, final String text) {
        final int[] screenPos = new int[2];
        final Rect displayFrame = new Rect();
        anchor.getLocationOnScreen(screenPos);
        anchor.getWindowVisibleDisplayFrame(displayFrame);

        final Context context = anchor.getContext();
        final int width = anchor.getWidth();
        final int height = anchor.getHeight();
        // midy is the anchor's vertical center in screen coordinates.
        final int midy = screenPos[1] + height / 2;
        final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        final Toast cheatSheet = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        // When that center lies above the visible frame's height, the toast anchors top-right with
        // an x offset that aligns its right edge with the anchor's center, e.g. 1080 - 900 - 100/2
        // = 130 px from the right edge, and a y offset of one anchor height. Otherwise it centers
        // along the bottom, raised by the anchor's height.
        if (midy < displayFrame.height()) {
            // Show along the top; follow action buttons
            cheatSheet.setGravity(Gravity.TOP | Gravity.RIGHT,
                    screenWidth - screenPos[0] - width / 2, height);
        } else {
            // Show along the bottom center
            cheatSheet.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, height);
        }
        cheatSheet.show();
    }
}
