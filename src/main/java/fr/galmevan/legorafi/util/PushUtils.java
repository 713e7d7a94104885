/*
 * Turns an incoming push message into alerts for the user. For article messages it first sets an
 * "update available" flag in the default preferences. It then either inserts a Glass timeline card
 * on small-layout screens or posts a system notification when the notification preference allows.
 * Notifications keep a list of pending article titles, newest first, in a separate preference file
 * through PrefsUtils. Each new article adds to that list, and the whole list is shown until
 * clearPendingArticles empties it. Every notification uses the same ID, so each post replaces the
 * previous one.
 */
package fr.galmevan.legorafi.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.google.android.glass.app.Card;
import com.google.android.glass.timeline.TimelineManager;

import fr.galmevan.legorafi.R;
import fr.galmevan.legorafi.config.Config;
import fr.galmevan.legorafi.data.model.push.Message;
import fr.galmevan.legorafi.ui.MainActivity;

/**
 * Push utils.
 */
public class PushUtils {

    private static final String TAG = PushUtils.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Message type that marks an article; onMessage ignores every other type.
     */
    private static final int TYPE_ARTICLE = 0;
    public static final int ARTICLES_NOTIFICATION_ID = 1;

    private static final String PREFS_FILE_NAME = "notifications_articles";
    private static final String PREFS_ARRAY_NAME_ARTICLES = "article";

    public static void onMessage(final Context context, final Message message) {
        // Article
        if (TYPE_ARTICLE == message.type) {
            // Flag that new articles are available
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // commit writes synchronously, so the flag is stored before any card or notification
            // appears.
            prefs.edit().putBoolean(Config.PREFS_ARTICLES_UPDATE_AVAILABLE, true).commit();

            // If small
            if (UiUtils.isSmall(context)) {
                // Small layouts go to the Glass timeline: no notification preference is checked
                // and the title is not added to the pending list.
                showArticleCard(context, message.content);
            }
            // If larger
            else {
                // Add a notification
                final boolean notificationActive = prefs.getBoolean(Config.PREFS_NOTIFICATION_ACTIVE,
                        true);

                // The preference defaults to true, so notifications show until the user turns them
                // off.
                if (notificationActive) {
                    showArticleNotification(context, message.content);
                }
            }
        }
    }

    public static void showArticleCard(final Context context, final String articleTitle) {
        // Create card
        final Card card = new Card(context);
        card.setText(articleTitle);
        card.addImage(R.drawable.glass_timeline_image);

        // Add
        TimelineManager.from(context).insert(card);
    }

    public static void showArticleNotification(final Context context, final String articleTitle) {
        // Add to pending list
        addPendingArticles(context, articleTitle);
        // The list is read back after the add, so its length includes this article: a first
        // article gives 1 and the single-article layout.
        final String[] pendingArticles = getPendingArticles(context);
        final int nbPendingArticles = pendingArticles.length;

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final boolean vibratePref = prefs.getBoolean(Config.PREFS_NOTIFICATION_VIBRATE, true);
        final boolean soundPref = prefs.getBoolean(Config.PREFS_NOTIFICATION_SOUND, true);

        // prepare intent which is triggered if the notification is selected
        final int icon = R.drawable.ic_notification;
        final String title = context.getString(R.string.app_name);
        final long when = System.currentTimeMillis();

        final Intent notificationIntent = new Intent(context, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP hands the intent to a running MainActivity and clears the
        // activities above it, instead of stacking a new instance.
        notificationIntent
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with no flags means an equal intent reuses an existing PendingIntent
        // rather than creating a new one.
        final PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                notificationIntent,
                0);

        // Content
        String contentText;
        // With several pending articles the collapsed text becomes a generic string, and the
        // titles appear only in the expanded inbox list.
        if (nbPendingArticles == 1) {
            contentText = articleTitle;
        } else {
            contentText = context.getString(R.string.notification_new_articles_content);
        }

        // Builder
        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                context)
                .setContentText(contentText)
                .setContentTitle(title)
                .setWhen(when)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setSmallIcon(icon)
                .setTicker(articleTitle);

        // Notification style with one article or list of articles
        Notification notification;

        // If just 1 article, text style notification
        if (nbPendingArticles == 1) {
            final NotificationCompat.BigTextStyle notificationCompat = new NotificationCompat.BigTextStyle(
                    notificationBuilder);
            notificationCompat.bigText(articleTitle);
            notification = notificationCompat.build();
        }

        // Else more than 1 article, inbox style
        else {
            final NotificationCompat.InboxStyle notificationCompat = new NotificationCompat.InboxStyle(
                    notificationBuilder);
            notificationCompat.setSummaryText(context
                    .getString(R.string.notification_new_articles_summary));

            for (final String article : pendingArticles) {
                // Titles come out newest first, because addPendingArticles puts each new title at
                // index 0.
                notificationCompat.addLine("- " + article);
            }

            notification = notificationCompat.build();
        }

        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // This clears the DEFAULT_ALL the builder set and rebuilds defaults from the sound and
        // vibrate preferences only, so lights and any unchosen effect are dropped.
        notification.defaults = 0;

        // If sound enabled
        if (soundPref) {
            notification.defaults |= Notification.DEFAULT_SOUND;
        }

        // If vibrate enabled
        if (vibratePref) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }

        // Get notification manager
        final NotificationManager notificationManager = (NotificationManager)context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Notify
        notificationManager.notify(ARTICLES_NOTIFICATION_ID, notification);
    }

    /**
     * Get the pending articles stored in preferences.
     */
    private static String[] getPendingArticles(final Context context) {
        // The length of the returned array is the number of pending titles, which both
        // addPendingArticles and showArticleNotification rely on.
        return PrefsUtils.loadStringArray(PREFS_FILE_NAME, PREFS_ARRAY_NAME_ARTICLES, context);
    }

    /**
     * Add pending article at the head of the array.
     */
    private static void addPendingArticles(final Context context, final String articleTitle) {
        final String[] pendingArticles = getPendingArticles(context);
        final String[] newPendingArticles = new String[pendingArticles.length + 1];
        // Old titles shift one place right: stored ["B", "A"] plus "C" saves ["C", "B", "A"]. The
        // array grows by one per call until it is cleared.
        newPendingArticles[0] = articleTitle;

        // Add existing pending articles
        for (int i = 1; i < newPendingArticles.length; i++) {
            newPendingArticles[i] = pendingArticles[i - 1];
        }

        // Save
        PrefsUtils.saveStringArray(PREFS_FILE_NAME, newPendingArticles,
                PREFS_ARRAY_NAME_ARTICLES, context);
    }

    /**
     * Clear all pending notification articles in preferences.
     */
    public static void clearPendingArticles(final Context context) {
        // Save the new empty array
        PrefsUtils.saveStringArray(PREFS_FILE_NAME, new String[] {}, PREFS_ARRAY_NAME_ARTICLES,
                context);
    }
}
