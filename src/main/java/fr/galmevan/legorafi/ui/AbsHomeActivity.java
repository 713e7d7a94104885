/*
 * Base for the home screens. On creation it registers on the event bus, takes the shared articles
 * update manager and preferences, and requests the server's version list. Building the options
 * menu triggers an unforced refresh. That refresh starts the manager only when forced, when an
 * update is flagged, or when more than a day has passed since the stored refresh time. Completion
 * comes back as a RefreshCompleteEvent, which restores the refresh icon and calls the subclass's
 * onRefreshFinished. The version list is compared with the installed version code to offer or
 * require an update through UpdateAlertDialog.
 */
package fr.galmevan.legorafi.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.analytics.tracking.android.EasyTracker;

import de.greenrobot.event.EventBus;

import fr.galmevan.legorafi.R;
import fr.galmevan.legorafi.application.LeGorafiApplication;
import fr.galmevan.legorafi.bus.RefreshCompleteEvent;
import fr.galmevan.legorafi.config.Config;
import fr.galmevan.legorafi.data.manager.ArticlesUpdateManager;
import fr.galmevan.legorafi.data.model.version.Version;
import fr.galmevan.legorafi.request.VersionRequest;
import fr.galmevan.legorafi.util.AppUtils;

public abstract class AbsHomeActivity extends SherlockFragmentActivity {

    public static final String ARTICLE_ID_FROM_WIDGET = "article_guid_from_widget";

	protected ArticlesUpdateManager mArticlesUpdateManager;
	protected SharedPreferences mPrefs;

    /**
     * Menu item for progress in actionbar (refresh)
     */
    protected MenuItem mRefreshMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Registration lets onEventMainThread receive RefreshCompleteEvent; it is paired with
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
		
		// Init articles update manager
		mArticlesUpdateManager = LeGorafiApplication.getArticlesUpdateManager();
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Every creation, including recreation after a configuration change, sends a new version
		// request.
		checkUpdate();
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.activity_main, menu);
        
        // Kept so refresh can hide the icon and the completion event can show it again. It is null
        // until this method has run.
        mRefreshMenu = menu.findItem(R.id.menu_refresh);
        // The first load happens here, once the menu exists, so the icon can be hidden while it
        // runs.
        refresh(false);

        return true;
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			// A forced refresh ignores the age of the last refresh and the update flag.
			refresh(true);
			break;
		case R.id.menu_twitter:
			twitter();
			break;
		case R.id.menu_settings:
			Intent settings = new Intent(this, SettingsActivity.class);
			startActivity(settings);
			break;
		case R.id.menu_rate:
			AppUtils.launchStoreForApp(this);
			break;
		case R.id.menu_recommend:
			recommend();
			break;
		case R.id.menu_about:
			Intent about = new Intent(this, AboutActivity.class);
			startActivity(about);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

    /*
     * Tracker Events
     */

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // A version list arriving later must not reach this gone activity
        LeGorafiApplication.getRequestQueue(this).cancelAll(this);
    }


    /*
     * Common action
     */

    /**
     * Launch activity to list twitter account
     */
    private void twitter() {
        Intent intent = new Intent(this, TwitterListActivity.class);
        startActivity(intent);
    }

    /**
     * Launch share app with intent to suggest app to other people
     */
    private void recommend() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        String subject = getString(R.string.recommend_subject);
        String body = String.format(getString(R.string.recommend_body),
                AppUtils.getWebStoreUrl(this));
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, body);
        startActivity(shareIntent);
    }


    /*
     * Data refresh management
     */

	/**
	 * Refresh data only if last refresh is staler than one day or force refresh
	 * 
	 * @param forceRefresh
	 */
	protected void refresh(boolean forceRefresh) {
        boolean hasArticlesUpdate = mPrefs.getBoolean(Config.PREFS_ARTICLES_UPDATE_AVAILABLE, false);
		// Defaults to 0 when no refresh has been stored. Then now > 86400000 always holds, so the
		// first launch refreshes. A refresh an hour ago (now - 3600000) does not qualify unless
		// forced or flagged.
		long lastRefresh = mPrefs.getLong(Config.PREFS_LAST_REFRESH_ARTICLES, 0);
		long now = System.currentTimeMillis();
		
		// Refresh if last update is too old, or user asked it
		if (forceRefresh || hasArticlesUpdate || now > (86400000L + lastRefresh)) {

            // Guarded because mRefreshMenu is null until onCreateOptionsMenu has run.
            if (mRefreshMenu != null) {
                mRefreshMenu.setVisible(false);
            }

            setSupportProgressBarIndeterminateVisibility(true);
			
			// The manager does the actual work; the result returns through onEventMainThread.
			mArticlesUpdateManager.refresh();
		}
	}
	
	/*
	 * Application update management
	 */
	
	/** 
	 * Check if current version of app is up to date with the versions provided.
	 * If there is a new version, just post update Alert.
	 * Update can be mandatory or optional.
	 */
	private void checkUpdate() {
		RequestQueue requestQueue = LeGorafiApplication.getRequestQueue(this);
		Response.Listener<Version[]> listener = new VersionResponseListener();
		Response.ErrorListener errorListener = new VersionErrorResponseListener();
		VersionRequest request = new VersionRequest(listener, errorListener);
		// Tagged with this activity so that onDestroy's cancelAll(this) drops only this request.
		request.setTag(this);
		
		requestQueue.add(request);
	}
	
	/**
	 * Listener for VersionRequest
	 */
	private class VersionResponseListener implements Response.Listener<Version[]> {
		
		@Override
		public void onResponse(Version[] versions) {
			if (versions != null) {
				int currentVersionCode = AppUtils.getVersionCode(AbsHomeActivity.this);
				
				boolean isUpdateAvailable = false;
				
				// One update mandatory would make all update mandatory
				boolean isMandatory = false;

                int nbVersions = versions.length;
				for (int i = 0; i < nbVersions; i++) {
					Version version = versions[i];
					// For example, with installed code 12 and versions 11, 13 (optional) and 14
					// (mandatory), an update is available and mandatory. A mandatory version at or
					// below 12 is ignored.
					if (version.versionCode > currentVersionCode) {
						isUpdateAvailable = true;

						// One update mandatory would make all update mandatory
						if (version.isMandatory) {
							isMandatory = true;
						}
					}
				}

				// If update available, show & manage alert, unless one came back with a recreated activity
				String tag = UpdateAlertDialog.class.getSimpleName();
				// Looking up the tag avoids stacking a second dialog on one the fragment manager
				// restored.
				if (isUpdateAvailable && getSupportFragmentManager().findFragmentByTag(tag) == null) {
					UpdateAlertDialog dialog = UpdateAlertDialog.newInstance(isMandatory);
					// A mandatory dialog cannot be dismissed with back or an outside touch, so
					// only the update button remains.
					dialog.setCancelable(!isMandatory);
					// The list may come once the activity is stopped: it then shows on return, and a
					// new activity checks again
					getSupportFragmentManager().beginTransaction().add(dialog, tag).commitAllowingStateLoss();
				}
			}
		}
	}
	
	/**
	 * Error Listener for VersionRequest
	 */
	private class VersionErrorResponseListener implements Response.ErrorListener {
		/**
		 * Errors are dropped: no dialog, no retry and no message; the next creation asks again.
		 */
		@Override
		public void onErrorResponse(VolleyError error) {
			// Do nothing
		}
	}

    /*
	 * Actions on events
	 */
    public void onEventMainThread(RefreshCompleteEvent event) {
        // EventBus finds this handler by its name and calls it on the main thread. It undoes what
        // refresh did: the spinner is hidden and the icon is shown again.
        setSupportProgressBarIndeterminateVisibility(false);

        // Show refresh icon again
        if (mRefreshMenu != null) {
            mRefreshMenu.setVisible(true);
        }

        onRefreshFinished();

        // The error toast comes after the subclass's onRefreshFinished, and only when some
        // category failed.
        if (!event.success) {
            Toast.makeText(this, R.string.home_refresh_error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Do action in UI thread after refresh complete
     */
    protected abstract void onRefreshFinished();
	
	/**
	 * Dialog to show alert on how to update
	 */
	@SuppressLint("ValidFragment")
	public static class UpdateAlertDialog extends DialogFragment {
		
		/**
		 * Read from the arguments in onCreateDialog, so the value is recovered when the dialog is
		 * recreated.
		 */
		private boolean mIsMandatory;

		/**
		 * Return instance of alert dialog, tell if update is mandatory
		 */
		static UpdateAlertDialog newInstance(boolean isMandatory) {
			UpdateAlertDialog fragment = new UpdateAlertDialog();
			
			Bundle args = new Bundle();
			// The key must match the getBoolean call in onCreateDialog.
			args.putBoolean("isMandatory", isMandatory);
			fragment.setArguments(args);
			
			return fragment;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			mIsMandatory = getArguments().getBoolean("isMandatory");
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
					.setTitle(R.string.update_available_title)
					.setMessage(R.string.update_available_message)
					.setPositiveButton(R.string.update_available_positive, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// If update is mandatory, force close app
							if (mIsMandatory) {
								// For a mandatory update, the home activity is finished so the app
								// can't be used without updating. The store opens in both cases.
								getActivity().finish();
							}
							
							AppUtils.launchPlayStoreForApp(getActivity());
						}
					});
			
			// If can quit without downloading app, show "no thanks" button
			if (!mIsMandatory) {
				// A null listener means the "no thanks" button only dismisses the dialog.
				builder.setNegativeButton(R.string.update_available_negative, null);
			}
			
			return builder.create();
		}
	}
}
