/*
 * Refreshes every category's articles by queuing one network request per category. Once every
 * request has answered or failed, it reloads the home-screen stack widget, records the refresh
 * time and announces that the refresh is complete. onHandleIntent resets the shared counter and
 * success flag and queues the requests. Each request gets its own success or error listener bound
 * to its category, and both paths lead into setRefreshFinished. Only the answer that brings the
 * count up to the number of categories runs the final steps, and a single failure marks the whole
 * run as failed.
 */
package fr.galmevan.legorafi.service;

import android.app.IntentService;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;

import fr.galmevan.legorafi.R;
import fr.galmevan.legorafi.application.LeGorafiApplication;
import fr.galmevan.legorafi.bus.RefreshCompleteEvent;
import fr.galmevan.legorafi.bus.TabRefreshCompleteEvent;
import fr.galmevan.legorafi.config.Config;
import fr.galmevan.legorafi.data.manager.ArticlesUpdateManager;
import fr.galmevan.legorafi.data.model.article.Rss;
import fr.galmevan.legorafi.data.model.categories.Category;
import fr.galmevan.legorafi.helpers.CategoriesHelper;
import fr.galmevan.legorafi.request.ArticlesRequest;
import fr.galmevan.legorafi.widget.StackWidgetProvider;

import java.util.ArrayList;

public class UpdateIntentService extends IntentService {

	/**
	 * Number of categories that have answered in the current run, whether they succeeded or
	 * failed; compared with mCategories.size() to spot the last answer.
	 */
	private int mNbCategoriesRefreshed;
	/**
	 * Loaded once when the service is built; its size is the number of answers a run waits for.
	 */
	private ArrayList<Category> mCategories;
    /**
     * Set to true at the start of each run and only ever set to false afterwards, so it stays true
     * only if no request in the run failed.
     */
    private boolean mRefreshSuccess;

	public UpdateIntentService() {
		super(UpdateIntentService.class.getSimpleName());
		mCategories = CategoriesHelper.getCategories();
        mRefreshSuccess = true;
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		// Refresh each category (one network request per category)
		mNbCategoriesRefreshed = 0;
        // Both are reset before any request is queued, so the answers from this run count from
        // zero. With an empty category list, no request is queued and the completion steps never
        // run.
        mRefreshSuccess = true;

		int nbCategories = mCategories.size();
		for (int i = 0; i < nbCategories; i++) {
			Category category = mCategories.get(i);
			RequestQueue requestQueue = LeGorafiApplication.getRequestQueue(this);
			Response.Listener<Rss> listener = new ListArticlesResponseListener(category);
			Response.ErrorListener errorListener = new ListArticlesErrorResponseListener(category);
			ArticlesRequest request = new ArticlesRequest(this, category,
                    listener, errorListener);
			// This only queues the request: onHandleIntent returns without waiting, and the
			// listeners run later when each answer is delivered.
			requestQueue.add(request);
		}
	}

	private void setRefreshFinished(Category category, boolean success) {

		// Send event in bus
		EventBus.getDefault().post(new TabRefreshCompleteEvent(category, success));

		mNbCategoriesRefreshed++;

		// If last category, end progress
		if (mNbCategoriesRefreshed == mCategories.size()) {
			// Reached once per run: with 5 categories, the fifth answer gets here, whichever
			// category it belongs to.
			ComponentName thisWidget = new ComponentName(this, StackWidgetProvider.class);
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
			appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetManager.getAppWidgetIds(thisWidget), R.id.widget_stack_view);

            if (mRefreshSuccess) {
                // Write last update date in SharedPref
                long now = System.currentTimeMillis();
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                // AbsHomeActivity.refresh compares this timestamp with the current time. Clearing
                // the update-available flag on the next line stops that flag alone from starting
                // another refresh. A failed run leaves both values untouched.
                prefs.edit().putLong(Config.PREFS_LAST_REFRESH_ARTICLES, now).commit();
                prefs.edit().putBoolean(Config.PREFS_ARTICLES_UPDATE_AVAILABLE, false).commit();
            }

            ArticlesUpdateManager updateManager = LeGorafiApplication.getArticlesUpdateManager();
            // The manager is marked idle before the completion event goes out.
            updateManager.setRefreshing(false);

			EventBus.getDefault().post(new RefreshCompleteEvent(mRefreshSuccess));
		}
	}

	private class ListArticlesResponseListener implements Response.Listener<Rss> {

		private Category mCategory;

		public ListArticlesResponseListener(Category category) {
			mCategory = category;
		}

		@Override
		public void onResponse(Rss rss) {
			// The parsed Rss is not read here; a response only counts as a success for its
			// category.
			setRefreshFinished(mCategory, true);
		}
	}

	private class ListArticlesErrorResponseListener implements Response.ErrorListener {

		private Category mCategory;

		public ListArticlesErrorResponseListener(Category category) {
			mCategory = category;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
            // The flag is cleared before counting, so if this is the last answer, the final steps
            // already report a failure.
            mRefreshSuccess = false;
			setRefreshFinished(mCategory, false);
		}
	}
}
