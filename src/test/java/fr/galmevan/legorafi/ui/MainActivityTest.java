/*
 * Checks what MainActivity does at launch: it records version code 16 under app_previous_version
 * in the default preferences, then starts HomeActivity by default or HomeTabletLandscapeActivity
 * under xlarge-land qualifiers. The started activity is read from the shadow application's queue.
 */
package fr.galmevan.legorafi.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import fr.galmevan.legorafi.ui.tablet.HomeTabletLandscapeActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void phoneLaunchRecordsVersionAndOpensHome() {
        Robolectric.buildActivity(MainActivity.class).setup();

        // The default of 0 separates "never written" from the recorded version code.
        assertEquals(16, PreferenceManager.getDefaultSharedPreferences(mApp).getInt("app_previous_version", 0));
        assertEquals(HomeActivity.class.getName(),
                shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletLaunchOpensTabletHome() {
        Robolectric.buildActivity(MainActivity.class).setup();

        assertEquals(HomeTabletLandscapeActivity.class.getName(),
                shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
    }
}
