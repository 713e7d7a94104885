// Replacement of the ShowcaseView library: only the members this app calls.
package com.espian.showcaseview;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.espian.showcaseview.targets.ActionViewTarget;

/**
 * A full-screen, semi-transparent overlay added over an activity's window, showing a title,
 * a detail text and an "OK" button that hides it. It starts hidden; {@link #show()} reveals it.
 */
public class ShowcaseView extends FrameLayout {

    /** Options for {@link #insertShowcaseViewWithType}. */
    public static class ConfigOptions {
        /** Whether a click on the overlay outside its text and button hides it. */
        public boolean hideOnClickOutside = false;
    }

    private final ConfigOptions mOptions;
    private OnShowcaseEventListener mListener;
    private float mIndicatorScale = 1f;

    private ShowcaseView(Activity activity, int titleRes, int detailRes, ConfigOptions options) {
        super(activity);
        mOptions = options != null ? options : new ConfigOptions();
        setBackgroundColor(0xCC000000);
        setVisibility(View.GONE);

        // The overlay swallows every touch, so nothing beneath it reacts.
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOptions.hideOnClickOutside) {
                    hide();
                }
            }
        });

        int padding = dp(16);
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER_HORIZONTAL);
        panel.setPadding(padding, padding, padding, padding);
        panel.setClickable(true); // a click on the texts is not "outside"

        TextView title = new TextView(activity);
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        title.setText(titleRes);
        panel.addView(title);

        TextView detail = new TextView(activity);
        detail.setTextColor(0xFFDDDDDD);
        detail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        detail.setText(detailRes);
        detail.setPadding(0, padding / 2, 0, padding);
        panel.addView(detail);

        Button ok = new Button(activity);
        ok.setText("OK");
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        panel.addView(ok);

        addView(panel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    /**
     * Adds a hidden showcase over the activity, with default options. What it points at is not
     * drawn.
     */
    public static ShowcaseView insertShowcaseView(ActionViewTarget target, Activity activity,
            int titleRes, int detailRes) {
        return insert(activity, titleRes, detailRes, null);
    }

    /** Adds a hidden showcase over the activity, pointing at an item of the given type and id. */
    public static ShowcaseView insertShowcaseViewWithType(int type, int itemId, Activity activity,
            int titleRes, int detailRes, ConfigOptions options) {
        // type and itemId are ignored here; the library places its showcase on the item they name.
        return insert(activity, titleRes, detailRes, options);
    }

    private static ShowcaseView insert(Activity activity, int titleRes, int detailRes,
            ConfigOptions options) {
        ShowcaseView view = new ShowcaseView(activity, titleRes, detailRes, options);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /** Stores the scale of the showcase indicator (no indicator is drawn). */
    public void setShowcaseIndicatorScale(float scale) {
        mIndicatorScale = scale;
    }

    public void setOnShowcaseEventListener(OnShowcaseEventListener listener) {
        mListener = listener;
    }

    /** Makes the overlay visible. Does nothing once it has been hidden. */
    public void show() {
        if (getParent() == null) {
            return;
        }
        setVisibility(View.VISIBLE);
        if (mListener != null) {
            mListener.onShowcaseViewShow(this);
        }
    }

    private void hide() {
        if (getParent() == null) {
            return;
        }
        if (mListener != null) {
            mListener.onShowcaseViewHide(this);
        }
        setVisibility(View.GONE);
        ((ViewGroup) getParent()).removeView(this);
        if (mListener != null) {
            mListener.onShowcaseViewDidHide(this);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
