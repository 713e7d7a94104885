/*
 * Drives the update check a home makes by serving a version list and reading the alert dialog, the
 * started activities and the home's fragments. The cases show the installed app counts as version
 * 16: an entry offers an update only if its versionCode is higher, and the offer is mandatory only
 * when a higher entry is mandatory. mController and mHome keep the last home built by openHome so
 * a test can recreate it or check whether it finishes. The late-answer cases hold the request in
 * the Volley queue while the home changes state, then release it.
 */
package fr.galmevan.legorafi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.android.volley.RequestQueue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import fr.galmevan.legorafi.R;
import fr.galmevan.legorafi.ServerRule;
import fr.galmevan.legorafi.application.LeGorafiApplication;
import fr.galmevan.legorafi.start.Host;

/**
 * The update check a home makes when it opens, against the servers' version.json.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Rule
    public ServerRule mServer = new ServerRule();

    private final Application mApp = RuntimeEnvironment.getApplication();
    private ActivityController<HomeActivity> mController;
    private HomeActivity mHome;

    /** Opens the home with this version list served and returns the dialog it shows, if any. */
    private AlertDialog openHome(String versions) throws Exception {
        mServer.write("legorafi/version.json", versions);
        mController = Robolectric.buildActivity(HomeActivity.class).setup();
        mHome = mController.get();
        Host.settle();
        // Cleared so update() returns the store intent and not an activity started while opening.
        shadowOf(mApp).clearNextStartedActivities();
        // Null when no dialog was shown.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private Intent update(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs work the click posts before the started activity is read.
        shadowMainLooper().idle();
        return shadowOf(mApp).getNextStartedActivity();
    }

    @Test
    public void newerVersionOffersTheStoreOrNoThanksWhateverOlderOnesSay() throws Exception {
        // Only 17 is newer and it is optional, so the mandatory 15 changes nothing: the negative
        // button shows and the home stays open.
        AlertDialog dialog = openHome(
                "[{\"versionCode\": 15, \"isMandatory\": true}, {\"versionCode\": 16}, {\"versionCode\": 17}]");

        assertTrue(dialog.isShowing());
        assertEquals(mApp.getString(R.string.update_available_title), shadowOf(dialog).getTitle().toString());
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        Intent store = update(dialog);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=fr.galmevan.legorafi", store.getDataString());
        assertFalse(mHome.isFinishing());
    }

    @Test
    public void oneNewerMandatoryVersionMakesTheUpdateMandatoryAndClosesTheApp() throws Exception {
        // The mandatory 17 hides the negative button, blocks cancelling and makes the home finish
        // once the store opens.
        AlertDialog dialog = openHome("[{\"versionCode\": 17, \"isMandatory\": true}, {\"versionCode\": 18}]");

        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("market://details?id=fr.galmevan.legorafi", update(dialog).getDataString());
        assertTrue(mHome.isFinishing());
    }

    private static int offers(HomeActivity home) {
        // Counts UpdateAlertDialog fragments; more than one would mean the same offer shown twice.
        int offers = 0;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            offers += fragment instanceof AbsHomeActivity.UpdateAlertDialog ? 1 : 0;
        }
        return offers;
    }

    @Test
    public void anOfferOnScreenIsOfferedOnceByTheRecreatedHome() throws Exception {
        openHome("[{\"versionCode\": 17}]");
        // The dialog fragment comes back with the recreated home; settling lets any check the new
        // home makes finish, and still only one offer may exist.
        HomeActivity home = mController.recreate().get();
        Host.settle();

        assertEquals(1, offers(home));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** Opens the home while its version list waits, stops or recreates it, then sends the list. */
    private ActivityController<HomeActivity> answerLate(boolean recreate) throws Exception {
        mServer.write("legorafi/version.json", "[{\"versionCode\": 17}]");
        RequestQueue queue = LeGorafiApplication.getRequestQueue(mApp);
        // With the queue stopped the request waits, so its answer arrives only after the lifecycle
        // change below.
        queue.stop();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        if (recreate) {
            controller.recreate();
        } else {
            // After saveInstanceState a fragment commit would throw, so the answer now has to wait
            // until the home returns.
            controller.pause().saveInstanceState(new Bundle()).stop();
        }
        queue.start();
        Host.settle();
        return controller;
    }

    @Test
    public void aListComingOnceTheHomeIsStoppedIsOfferedOnReturn() throws Exception {
        // Restart and resume let the waiting offer show.
        answerLate(false).restart().resume();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void aListComingAfterARecreationIsOfferedByTheNewHomeAlone() throws Exception {
        // The old home's answer must not add a second dialog to the new one.
        assertEquals(1, offers(answerLate(true).get()));
    }

    @Test
    public void sameOrOlderVersionShowsNothing() throws Exception {
        // Both entries are mandatory but none is newer, so no dialog appears.
        assertNull(openHome("[{\"versionCode\": 15, \"isMandatory\": true}, {\"versionCode\": 16, \"isMandatory\": true}]"));
    }
}
