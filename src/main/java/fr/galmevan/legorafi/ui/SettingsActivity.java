/*
 * Shows the settings screen by inflating the preferences XML resource into an ActionBarSherlock
 * preference activity, which reads and writes the default shared preferences.
 */
package fr.galmevan.legorafi.ui;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockPreferenceActivity;

import fr.galmevan.legorafi.R;

/**
 * The settings screen, stored in the default shared preferences under the keys of Config.
 */
public class SettingsActivity extends SherlockPreferenceActivity {

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
