package fr.galmevan.legorafi.ui;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.amazon.device.messaging.ADM;
import com.crashlytics.android.Crashlytics;
import com.google.android.gcm.GCMRegistrar;

import fr.galmevan.legorafi.config.Config;
import fr.galmevan.legorafi.gcm.CommonUtilities;
import fr.galmevan.legorafi.gcm.ServerUtilities;
import fr.galmevan.legorafi.ui.glass.MainGlassActivity;
import fr.galmevan.legorafi.ui.tablet.HomeTabletLandscapeActivity;
import fr.galmevan.legorafi.util.AppUtils;
import fr.galmevan.legorafi.util.PushUtils;
import fr.galmevan.legorafi.util.UiUtils;

/**
 * MainActivity is a (Sherlock)FragmentActivity which redirects the user to the correct launcher.
 */
public class MainActivity extends SherlockFragmentActivity {

    private AsyncTask<Void, Void, Void> mRegisterTask;

    /*
     * Lifecycle
     */

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting starts first so failures in the steps below are reported.
        Crashlytics.start(this);
        // Runs on every launch, so opening the app always clears pending pushed articles.
        dismissNotification();

        checkVersion();

        // [!] Register for push events
        if (Config.IS_AMAZON_RELEASE) {
            registerADM(false);
        } else {
            registerGCM(false);
        }

        Intent launchIntent = null;

        // [!] Redirect depending on the form factor
        if (Build.MODEL.contains("Glass")) {
            launchIntent = new Intent(this, MainGlassActivity.class);

        } else if (UiUtils.isTablet(this)) {
            // Landscape on tablets
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            launchIntent = new Intent(this, HomeTabletLandscapeActivity.class);

        } else {
            // Portrait on phones
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            launchIntent = new Intent(this, HomeActivity.class);
        }

        // This activity finishes right away, so Back from the target does not return here.
        startActivity(launchIntent);
        finish();
    }


    @Override
    protected void onDestroy() {
        if (mRegisterTask != null) {
            // onPostExecute nulls the field, so non-null means a registration may still be
            // running.
            mRegisterTask.cancel(true);
        }
        GCMRegistrar.onDestroy(getApplicationContext());
        super.onDestroy();
    }


    /*
     * Package methods
     */

    /**
     * Clears the pending pushed articles and their notification.
     */
    private void dismissNotification () {
        PushUtils.clearPendingArticles(this);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // This id must match the one used when the push notification is posted.
        manager.cancel(PushUtils.ARTICLES_NOTIFICATION_ID);
    }


    /**
     * Stores the current version code if it is newer than the previous one.
     */
    private void checkVersion() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Get previous version
        int lastNotifiedCode = preferences.getInt(Config.PREFS_APP_PREVIOUS_VERSION, 0);
        // Get current version
        int currentVersionCode = AppUtils.getVersionCode(this);
        // Test it
        if (lastNotifiedCode < currentVersionCode) {
            preferences.edit().putInt(Config.PREFS_APP_PREVIOUS_VERSION, currentVersionCode).commit();
        }
    }


    /**
     * Registers a GCM device.
     *
     * @param refresh Whether to refresh the push registration with the server.
     */
    private void registerGCM(final boolean refresh) {
        // These checks throw when the device or the manifest cannot support GCM.
        GCMRegistrar.checkDevice(this);
        GCMRegistrar.checkManifest(this);
        final String regId = GCMRegistrar.getRegistrationId(this);
        // Check if already registered
        if (regId.equals("")) {
            // Registration is asynchronous; the id is not available when this returns.
            GCMRegistrar.register(this, CommonUtilities.SENDER_ID);
        } else {
            // Server registration is repeated when it is not recorded yet or a refresh is forced.
            if (!GCMRegistrar.isRegisteredOnServer(this) || refresh) {
                mRegisterTask = new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        // Runs off the main thread because it contacts the server.
                        ServerUtilities.register(MainActivity.this, regId);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        mRegisterTask = null;
                    }
                };
                mRegisterTask.execute(null, null, null);
            }
        }
    }


    /**
     * Registers an ADM device.
     *
     * @param refresh Unused.
     */
    private void registerADM(final boolean refresh) {
        // Determine if ADM is available.
        boolean isADMAvailable = false;
        try {
            // This reflective probe keeps ADM classes from being touched on devices that lack
            // them.
            Class.forName("com.amazon.device.messaging.ADM");
            isADMAvailable = true;
        } catch (ClassNotFoundException e) {
            // ADM is not available.
        }
        if (isADMAvailable) {
            ADM adm = new ADM(getApplicationContext());
            if (adm.isSupported()) {
                // Start registration if not registered yet.
                if (adm.getRegistrationId() == null) {
                    adm.startRegister();
                }
            }
        }
    }

}
