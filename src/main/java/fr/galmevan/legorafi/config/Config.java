/*
 * Holds two compile-time flags and the preference key strings the app reads and writes, grouped by
 * feature: article refresh, user settings, Twitter refresh, one-time showcase hints and version
 * tracking.
 */
package fr.galmevan.legorafi.config;

/**
 * A class to store some constants
 */
public class Config {

    /**
     * Both flags are compile-time constants, so code guarded by them is fixed when the app is
     * built.
     */
    public static final boolean DEBUG = false;
    public static final boolean IS_AMAZON_RELEASE = false;

    /*************************************
     *************** PREFS ***************
     *************************************/
    // ARTICLES
    public static final String PREFS_LAST_REFRESH_ARTICLES = "prefs_last_refresh_articles";
    /**
     * Values already saved stay under the old string, so renaming a key loses them.
     */
    public static final String PREFS_ARTICLES_UPDATE_AVAILABLE = "articles_update_available";

    // SETTINGS
    public static final String PREFS_OLD_ARTICLES_ACTIVE = "old_articles_clear_active";
    public static final String PREFS_OLD_ARTICLES_LIMIT = "old_articles_limit";
    public static final String PREFS_NOTIFICATION_ACTIVE = "push_notification_active";
    public static final String PREFS_NOTIFICATION_VIBRATE = "push_notification_vibrate";
    public static final String PREFS_NOTIFICATION_SOUND = "push_notification_sound";

    // TWITTER
    public static final String PREFS_LAST_REFRESH_TWITTER = "prefs_last_refresh_twitter";

    // SHOWCASE VIEW
    public static final String PREFS_ARTICLES_SHOWCASE_VIEW_SHOWN = "articles_showcase_view_shown";
    public static final String PREFS_HOME_SHOWCASE_VIEW_SHOWN = "home_showcase_view_shown";

    // VERSION CHECK
    public static final String PREFS_APP_PREVIOUS_VERSION = "app_previous_version";
}
