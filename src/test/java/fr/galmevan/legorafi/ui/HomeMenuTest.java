/*
 * Opens HomeActivity and checks its options menu items: select() fires an item and returns the
 * intent it started, taken from the shadow application's queue. The settings test changes the
 * preferences through SettingsActivity's own list rows and dialog. It then shows that a menu
 * refresh trims every category to the new limit and that a push built by PushUtils.onMessage
 * follows the sound setting. Categories are counted through their content URIs from
 * CategoriesHelper.
 */
package fr.galmevan.legorafi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.preference.EditTextPreference;
import android.preference.PreferenceScreen;
import android.view.Window;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import fr.galmevan.legorafi.R;
import fr.galmevan.legorafi.ServerRule;
import fr.galmevan.legorafi.data.model.categories.Category;
import fr.galmevan.legorafi.data.model.push.Message;
import fr.galmevan.legorafi.helpers.CategoriesHelper;
import fr.galmevan.legorafi.start.Host;
import fr.galmevan.legorafi.util.PushUtils;

/**
 * The home menu's Settings, About, Rate and Recommend items.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {

    @Rule
    public ServerRule mServer = new ServerRule();

    private final Application mApp = RuntimeEnvironment.getApplication();

    private HomeActivity openHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Host.settle();
        return home;
    }

    /**
     * getNextStartedActivity removes the intent from the shadow's queue, so each call returns the
     * next launch, or null if the item started nothing.
     */
    private Intent select(HomeActivity home, int itemId) {
        home.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(itemId));
        return shadowOf(mApp).getNextStartedActivity();
    }

    /** Taps the row of the preference with this key, as the user would in the list. */
    private void tap(SettingsActivity settings, String key) {
        // Only the top-level preferences are searched. The click goes through the screen's item
        // listener with position i, and idling the main looper afterwards lets the handlers the
        // click posted run.
        PreferenceScreen screen = settings.getPreferenceScreen();
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            if (screen.getPreference(i).getKey().equals(key)) {
                screen.onItemClick(settings.getListView(), null, i, i);
            }
        }
        shadowMainLooper().idle();
    }

    private int count(Category category) {
        // Counts every row the category's URI returns, with no selection.
        Cursor cursor = mApp.getContentResolver().query(CategoriesHelper.getCategoryUri(category), null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void settingsChangesAreWhatTheRefreshAndThePushRead() {
        HomeActivity home = openHome();
        // Before any setting changes, the first category holds four stored articles.
        assertEquals(4, count(CategoriesHelper.getCategories().get(0)));

        Intent intent = select(home, R.id.menu_settings);
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // Clearing of old articles is switched on before the limit is set. The limit is typed into
        // the preference's dialog and saved by its positive button.
        tap(settings, "old_articles_clear_active");
        tap(settings, "old_articles_limit");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditTextPreference) settings.findPreference("old_articles_limit")).getEditText().setText("2");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowMainLooper().idle();
        // Tapping toggles the sound checkbox from its stored value; the vibrate-only defaults
        // checked at the end show that it ends up off.
        tap(settings, "push_notification_sound");

        home.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.menu_refresh));
        Host.settle();
        for (Category category : CategoriesHelper.getCategories()) {
            // A limit of 2 applies to every category after the refresh; the category name is the
            // failure message, so a failing category is identified.
            assertEquals(category.name, 2, count(category));
        }

        // onMessage is called directly rather than through a broadcast, and the notification is
        // read under PushUtils.ARTICLES_NOTIFICATION_ID.
        PushUtils.onMessage(mApp, new Message(0, "Un nouvel article"));
        Notification notification = shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(PushUtils.ARTICLES_NOTIFICATION_ID);
        assertEquals(Notification.DEFAULT_VIBRATE, notification.defaults);
    }

    @Test
    public void aboutShowsTheVersionName() {
        Intent intent = select(openHome(), R.id.menu_about);

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        // The label combines the "Version " prefix with the app's version name.
        assertEquals("Version 2.0.4", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
    }

    @Test
    public void rateOpensTheStorePageAndRecommendSharesTheWebStoreUrl() {
        HomeActivity home = openHome();

        Intent rate = select(home, R.id.menu_rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rate opens the market: scheme page for the package, while Recommend puts the https store
        // page into the shared text.
        assertEquals("market://details?id=fr.galmevan.legorafi", rate.getDataString());

        Intent recommend = select(home, R.id.menu_recommend);
        assertEquals(Intent.ACTION_SEND, recommend.getAction());
        assertEquals("text/plain", recommend.getType());
        assertEquals(mApp.getString(R.string.recommend_subject), recommend.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(recommend.getStringExtra(Intent.EXTRA_TEXT).contains(
                "https://play.google.com/store/apps/details?id=fr.galmevan.legorafi"));
    }
}
