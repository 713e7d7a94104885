/*
 * Loads custom Roboto typefaces from the app's assets on first request and caches each in a static
 * field. getFont picks the cache slot by enum value, so later calls for the same font return the
 * same Typeface without reading the asset again.
 */
package fr.galmevan.legorafi.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Font helper.
 */
public class FontUtils {

    private static Typeface sRobotoBoldCondensed;
    private static Typeface sRobotoLight;
    private static Typeface sRobotoMedium;
    private static Typeface sRobotoThin;
    private static Typeface sClearLight;

    public enum Fonts {
        ROBOTO_BOLD_CONDENSED,
        ROBOTO_LIGHT,
        ROBOTO_MEDIUM,
        ROBOTO_THIN
    }

    /**
     * The context is used only to reach the assets on the first load of each font; later calls
     * ignore it. A null font matches no branch and returns null.
     */
    public static Typeface getFont(final Context context, final Fonts font) {
        Typeface typeface = null;

        if (Fonts.ROBOTO_BOLD_CONDENSED == font) {
            if (sRobotoBoldCondensed == null) {
                sRobotoBoldCondensed = Typeface.createFromAsset(context.getAssets(),
                        "fonts/Roboto-BoldCondensed.ttf");
            }

            typeface = sRobotoBoldCondensed;
        }

        else if (Fonts.ROBOTO_LIGHT == font) {
            if (sRobotoLight == null) {
                sRobotoLight = Typeface.createFromAsset(context.getAssets(),
                        "fonts/Roboto-Light.ttf");
            }

            typeface = sRobotoLight;
        }

        else if (Fonts.ROBOTO_MEDIUM == font) {
            if (sRobotoMedium == null) {
                sRobotoMedium = Typeface.createFromAsset(context.getAssets(),
                        "fonts/Roboto-Medium.ttf");
            }

            typeface = sRobotoMedium;
        }

        else if (Fonts.ROBOTO_THIN == font) {
            if (sRobotoThin == null) {
                sRobotoThin = Typeface.createFromAsset(context.getAssets(),
                        "fonts/Roboto-Thin.ttf");
            }

            typeface = sRobotoThin;
        }

        return typeface;
    }
}
