/*
 * Reads the running package's version from the PackageManager and opens or builds store links. It
 * chooses between the Play and Amazon stores by Config.IS_AMAZON_RELEASE. Each link is one of the
 * fixed prefixes below with the package name appended, and it is opened as a VIEW intent.
 */
package fr.galmevan.legorafi.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import fr.galmevan.legorafi.config.Config;

/**
 * App utils: version of the installed package and its store pages.
 */
public class AppUtils {

    /**
     * The market and amzn schemes open the store apps; the http(s) forms are web pages meant for
     * sharing.
     */
    private static final String PLAY_STORE_URL = "market://details?id=";
    private static final String PLAY_WEB_STORE_URL = "https://play.google.com/store/apps/details?id=";
    private static final String AMAZON_STORE_URL = "amzn://apps/android?p=";
    private static final String AMAZON_WEB_STORE_URL = "http://www.amazon.com/gp/mas/dl/android?p=";

    /**
     * Flag 0 asks for no optional fields; versionCode and versionName are filled regardless.
     */
    private static PackageInfo getPackageInfo(final Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The running package is always installed.
            throw new IllegalStateException(e);
        }
    }

    public static int getVersionCode(final Context context) {
        return getPackageInfo(context).versionCode;
    }

    public static String getVersionName(final Context context) {
        return getPackageInfo(context).versionName;
    }

    /**
     * Ignores its context and returns the device's SDK_INT.
     */
    public static int getApiVersion(final Context context) {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Opens this app's page in the store it was released on.
     */
    public static void launchStoreForApp(final Context context) {
        if (Config.IS_AMAZON_RELEASE) {
            launchUrl(context, AMAZON_STORE_URL + context.getPackageName());
        } else {
            launchPlayStoreForApp(context);
        }
    }

    public static void launchPlayStoreForApp(final Context context) {
        launchUrl(context, PLAY_STORE_URL + context.getPackageName());
    }

    /**
     * The store page of this app on the web, to share.
     */
    public static String getWebStoreUrl(final Context context) {
        return (Config.IS_AMAZON_RELEASE ? AMAZON_WEB_STORE_URL : PLAY_WEB_STORE_URL) + context.getPackageName();
    }

    private static void launchUrl(final Context context, final String url) {
        // startActivity throws ActivityNotFoundException when no installed app handles the scheme,
        // for example on a device without the store app; nothing here catches it.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
