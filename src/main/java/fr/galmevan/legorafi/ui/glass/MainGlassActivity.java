/*
 * Shows a splash layout for SPLASHSCREEN_DURATION, then opens the Glass home activity and closes
 * itself. If the activity is destroyed first, the pending launch is cancelled.
 */
package fr.galmevan.legorafi.ui.glass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import fr.galmevan.legorafi.R;

/**
 * Splashscreen Activity for Glass
 * 
 */
public class MainGlassActivity extends Activity {

	/**
	 * Delay in milliseconds before the home activity is launched.
	 */
	public static final int SPLASHSCREEN_DURATION = 2500; // en ms

	Handler mHandler = new Handler();
	
    Runnable mLaunchRunnable = new Runnable() {

        @Override
        public void run() {
            launchHomeActivity();
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_glass_main);  

        mHandler.postDelayed(mLaunchRunnable, SPLASHSCREEN_DURATION);

	}

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops the pending launch so the home activity is not started after this splash has
        // already been destroyed.
        mHandler.removeCallbacks(mLaunchRunnable);
    }

    private void launchHomeActivity() {

        Intent intent = new Intent(this, HomeGlassActivity.class);
        startActivity(intent);

        // Finishing removes the splash from the back stack, so Back from the home screen does not
        // return to it.
        finish();
    }
}
