/*
 * Inflates the about layout and fills its version text with the version name from AppUtils,
 * formatted through the about_version string resource.
 */
package fr.galmevan.legorafi.ui;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.actionbarsherlock.app.SherlockActivity;

import fr.galmevan.legorafi.R;
import fr.galmevan.legorafi.util.AppUtils;

/**
 * Shows the app's name and version.
 */
public class AboutActivity extends SherlockActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        TextView version = ButterKnife.findById(this, R.id.about_version);
        // The about_version string must take one format argument for the version name.
        version.setText(getString(R.string.about_version, AppUtils.getVersionName(this)));
    }
}
