package fr.galmevan.legorafi.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * Slider view.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public final class CardSliderView extends View {

    /**
     * Lower bound in pixels so the slider stays visible with many items.
     */
    private static final int MIN_SLIDER_WIDTH_PX = 40;
    private static final long HIDE_SLIDER_TIMEOUT_MILLIS = 1000;
    private static final long SHOW_HIDE_ANIMATION_DURATION_MILLIS = 300;

    private boolean mAnimate = true;
    /**
     * Reads mAnimate when it runs, not when it was posted.
     */
    private Runnable mHideSliderRunnable = new Runnable() {
        @Override
        public void run() {
            hideSlider(mAnimate);
        }
    };

    private float mPixelsPerItem;

    private float mIndex = 0;
    private int mNumItems = 0;
    private float mSlideableScale = 1.0f;
    /**
     * Starts true so the constructor's hideSlider call actually takes the hide path and moves the
     * slider offscreen.
     */
    private boolean mSliderShowing = true;

    public CardSliderView(final Context context) {
        this(context, null);
    }

    public CardSliderView(final Context context, final AttributeSet set) {
        this(context, set, 0);
    }

    public CardSliderView(final Context context, final AttributeSet set, final int defStyle) {
        super(context, set, defStyle);
        this.hideSlider(false);
    }

    private void updateIndex() {
        if (this.mNumItems <= 1) {
            hideSlider(this.mAnimate);
        } else {
            // A fractional index places the slider between two item positions.
            setTranslationX(this.mPixelsPerItem * this.mIndex);
            showSlider(this.mAnimate);
        }
    }

    private void updateSliderWidth() {
        if (this.mNumItems <= 1) {
            this.hideSlider(this.mAnimate);
        } else {
            // How wide should the slider look?
            final DisplayMetrics dm = getResources().getDisplayMetrics();
            final int surfaceWidth = dm.widthPixels;
            // Example: on a 1080 px wide screen with 7 items, sliderWidth is 154 and the step is
            // (1080 - 154) / 6 = 154, with the integer division dropping the fraction.
            final int sliderWidth = Math.max(surfaceWidth / this.mNumItems, MIN_SLIDER_WIDTH_PX);

            // How much to move to select the next item
            this.mPixelsPerItem = (surfaceWidth - sliderWidth)
                    / (this.mNumItems - 1);

            // Compensate for the scale applied to the slider
            final float slideableScale = 1.0f / this.mSlideableScale;

            // Assign the width
            final ViewGroup.LayoutParams params = getLayoutParams();
            // Divides by the scale so the slider appears at sliderWidth after scaling. For
            // example, a scale of 0.5 doubles the layout width.
            params.width = (int) (sliderWidth * slideableScale);
            setLayoutParams(params);

            updateIndex();
        }
    }

    /**
     * @return a runnable that will hide the slider when run.
     */
    Runnable getHider() {
        return this.mHideSliderRunnable;
    }

    /**
     * @param animate Whether to animate the slider.
     * @return <code>true</code> if this call hid the showing slider, <code>false</code> if none
     * was hidden.
     */
    public boolean hideSlider(final boolean animate) {
        // Drops any pending auto-hide.
        removeCallbacks(mHideSliderRunnable);

        boolean changed = false;

        if (this.mSliderShowing) {
            this.mSliderShowing = false;

            // Cancels a running show animation so it cannot finish after this hide.
            animate().cancel();

            // Offscreen offset dimension resource
            final int pixelsOffscreen = getResources().getDimensionPixelSize(34144269);

            if (animate) {
                animate().translationY(pixelsOffscreen)
                        .setDuration(SHOW_HIDE_ANIMATION_DURATION_MILLIS);
            } else {
                setTranslationY(pixelsOffscreen);
            }

            changed = true;
        }

        return changed;
    }

    /**
     * @param enabled Whether animation is enabled.
     */
    void setAnimationEnabled(final boolean enabled) {
        this.mAnimate = enabled;
    }

    /**
     * Set quantity of slider.
     */
    public void setCount(final int count) {
        this.mNumItems = count;
        // Clamps into 0..count-1. For count 0 or less, min gives count - 1 and max lifts that to
        // 0.
        this.mIndex = Math.max(Math.min(this.mIndex, count - 1), 0);

        updateSliderWidth();
    }

    /**
     * Set index of slider.
     */
    public void setIndex(final float index) {
        this.mIndex = index;
        updateIndex();
    }

    /**
     * Set slider scale.
     */
    public void setScale(final float scale) {
        this.mSlideableScale = scale;
        updateSliderWidth();
    }

    /**
     * Show slider.
     *
     * @param animate Whether to animate the slider.
     * @return <code>true</code> if this call resulted in showing the slider, <code>false</code>
     * if the slider was already shown.
     */
    public boolean showSlider(final boolean animate) {
        // Removing before posting keeps at most one pending hide. Each show restarts the 1 s
        // timer, so the slider hides 1 s after the last index change.
        removeCallbacks(this.mHideSliderRunnable);
        postDelayed(this.mHideSliderRunnable, HIDE_SLIDER_TIMEOUT_MILLIS);

        boolean changed = false;

        if (!this.mSliderShowing) {
            this.mSliderShowing = true;

            animate().cancel();

            if (animate) {
                animate().translationY(0).setDuration(SHOW_HIDE_ANIMATION_DURATION_MILLIS);
            } else {
                setTranslationY(0);
            }

            changed = true;
        }

        return changed;
    }
}
