/*
 * Exercises push handling under Robolectric: broadcasts with the GCM or ADM receive action, a
 * "message" title and "type" "0" reach the app's receiver. The tests then read the default shared
 * preferences, the shadow notification manager and the posts recorded by the rule's server.
 * Launching MainActivity drives registration with the server. The push_notification_active,
 * push_notification_sound and push_notification_vibrate preferences decide whether and how
 * notification 1 shows, and a "small" qualifier sends the push to the timeline instead. JUnit
 * builds a new instance and rule per test, so counts such as the single-notification checks start
 * from zero.
 */
package fr.galmevan.legorafi.gcm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.amazon.device.messaging.ADM;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.glass.app.Card;
import com.google.android.glass.timeline.TimelineManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import fr.galmevan.legorafi.ServerRule;
import fr.galmevan.legorafi.start.Host;
import fr.galmevan.legorafi.ui.MainActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The actions the GCM and ADM platforms broadcast when a message arrives; push() sends either
     * one, so both receiver paths are checked against the same notification.
     */
    private static final String GCM_PUSH = "com.google.android.c2dm.intent.RECEIVE";
    private static final String ADM_PUSH = "com.amazon.device.messaging.intent.RECEIVE";

    @Rule
    public ServerRule mServer = new ServerRule();

    private final Application mApp = RuntimeEnvironment.getApplication();
    private final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(mApp);
    /**
     * The shadow wraps the app's own NotificationManager, so getNotification(id) and size() see
     * exactly what the push code posted under each id.
     */
    private final ShadowNotificationManager mNotifications =
            shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE));

    /** The platform delivers a push to the app's receiver for that action. */
    private void push(String action, String title) {
        // Setting the package limits delivery to this app's receivers, and the category carries
        // the package name as well. The "message" extra is the title shown, and type "0" is the
        // value these tests use for an article push.
        Intent intent = new Intent(action).setPackage(mApp.getPackageName())
                .addCategory(mApp.getPackageName()).putExtra("message", title).putExtra("type", "0");
        mApp.sendBroadcast(intent);
        // Settling after the broadcast lets the receiver's work finish, so callers can assert on
        // the resulting notification and preferences straight away.
        Host.settle();
    }

    private void launch() {
        // setup() takes the activity through create, start and resume, which is where registration
        // is triggered.
        Robolectric.buildActivity(MainActivity.class).setup();
        Host.settle();
    }

    @Test
    public void firstLaunchRegistersTheNewIdOnceAndAnAdmIdIsRegisteredToo() {
        launch();
        String regId = GCMRegistrar.getRegistrationId(mApp);
        // The id itself is the failure message, so a wrong prefix prints the id that was received.
        assertTrue(regId, regId.startsWith("gcm-"));
        // Exactly one POST is expected, carrying the new id in its body, and after it the
        // server-side flag is set.
        assertEquals(List.of("/legorafi/register.php regId=" + regId), mServer.server.posts());
        assertTrue(GCMRegistrar.isRegisteredOnServer(mApp));

        // A second launch must not post again because the id is already marked as registered on
        // the server, so the list of posts stays at one.
        launch();
        assertEquals(1, mServer.server.posts().size());

        // The platform answers an ADM registration the same way.
        ADM adm = new ADM(mApp);
        adm.startRegister();
        Host.settle();
        String admId = adm.getRegistrationId();
        // Index 1, because the GCM registration from the first launch is post 0.
        assertEquals("/legorafi/register.php regId=" + admId, mServer.server.posts().get(1));
    }

    @Test
    public void articlePushPostsItsTitleAndFlagsTheUpdate() {
        push(GCM_PUSH, "Un titre");

        // The update flag is set by the push itself, independently of the notification that
        // follows.
        assertTrue(mPrefs.getBoolean("articles_update_available", false));
        Notification notification = mNotifications.getNotification(1);
        assertEquals("Un titre", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Un titre", notification.tickerText.toString());
        // Only id 1 is used, so a single article push leaves exactly one notification.
        assertEquals(1, mNotifications.size());
    }

    @Test
    public void pendingArticlesAreListedNewestFirstUntilTheAppOpens() {
        // One GCM push and one ADM push feed the same pending list, which is rendered as inbox
        // lines prefixed with "- ", most recent first, in one notification.
        push(GCM_PUSH, "Premier");
        push(ADM_PUSH, "Second");

        Notification notification = mNotifications.getNotification(1);
        assertArrayEquals(new CharSequence[] {"- Second", "- Premier"},
                notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));
        assertEquals(1, mNotifications.size());

        // Opening the app cancels notification 1 and empties the pending list: the next single
        // push shows plain text and no inbox lines.
        launch();
        assertNull(mNotifications.getNotification(1));

        push(GCM_PUSH, "Troisième");
        notification = mNotifications.getNotification(1);
        assertNull(notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));
        assertEquals("Troisième", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void settingsDecideWhetherAndHowTheNotificationShows() {
        // commit() writes synchronously, so the receiver reads the new value on the following
        // push.
        mPrefs.edit().putBoolean("push_notification_active", false).commit();
        push(GCM_PUSH, "Muet");
        assertEquals(0, mNotifications.size());
        // A muted push still flags the update, even though nothing is posted.
        assertTrue(mPrefs.getBoolean("articles_update_available", false));

        mPrefs.edit().putBoolean("push_notification_active", true)
                .putBoolean("push_notification_sound", false).commit();
        push(GCM_PUSH, "Sans son");
        // Equality means defaults holds only the vibrate bit: turning sound off drops
        // DEFAULT_SOUND and adds nothing else.
        assertEquals(Notification.DEFAULT_VIBRATE, mNotifications.getNotification(1).defaults);

        mPrefs.edit().putBoolean("push_notification_sound", true)
                .putBoolean("push_notification_vibrate", false).commit();
        push(GCM_PUSH, "Sans vibreur");
        assertEquals(Notification.DEFAULT_SOUND, mNotifications.getNotification(1).defaults);
    }

    @Test
    public void smallScreenGetsATimelineCardInstead() {
        // Changing qualifiers applies to the running configuration, so this push takes the
        // small-screen path: its text becomes the last timeline card and no notification is
        // posted.
        RuntimeEnvironment.setQualifiers("small");
        push(ADM_PUSH, "Sur Glass");

        List<Card> cards = TimelineManager.from(mApp).getCards();
        assertEquals("Sur Glass", cards.get(cards.size() - 1).getText());
        assertEquals(0, mNotifications.size());
    }
}
