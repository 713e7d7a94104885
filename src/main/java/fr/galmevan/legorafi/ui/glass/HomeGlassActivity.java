/*
 * Shows the list of article categories, opens the articles screen for the chosen one, and keeps
 * article data fresh. On creation it registers on the event bus, fills the list from
 * CategoriesHelper and asks for a refresh. That refresh runs only when forced, when an update is
 * flagged, or when the last one is over a day old. The progress bar shown during a refresh is
 * hidden when a RefreshCompleteEvent arrives on the main thread. A long press on the touchpad
 * opens the menu, which offers a forced refresh and a spoken about text. The speech engine is
 * created lazily and shut down in onDestroy.
 */
package fr.galmevan.legorafi.ui.glass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnItemClick;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.glass.touchpad.Gesture;
import com.google.android.glass.touchpad.GestureDetector;
import com.google.android.glass.view.MenuUtils;

import de.greenrobot.event.EventBus;

import fr.galmevan.legorafi.R;
import fr.galmevan.legorafi.application.LeGorafiApplication;
import fr.galmevan.legorafi.bus.RefreshCompleteEvent;
import fr.galmevan.legorafi.config.Config;
import fr.galmevan.legorafi.data.manager.ArticlesUpdateManager;
import fr.galmevan.legorafi.data.model.categories.Category;
import fr.galmevan.legorafi.helpers.CategoriesHelper;
import fr.galmevan.legorafi.ui.widget.BindableAdapter;
import fr.galmevan.legorafi.util.AppUtils;

import java.util.ArrayList;
import java.util.Locale;

public class HomeGlassActivity extends Activity
        implements GestureDetector.BaseListener, TextToSpeech.OnInitListener {

    @InjectView(R.id.glass_home_categories_list)
    ListView mCategoriesList;

    @InjectView(R.id.glass_home_loading)
    ProgressBar mLoading;

    /**
     * Created at the end of onCreate and fed every generic motion event so that a long press can
     * open the menu.
     */
    private GestureDetector mGestureDetector;
    /**
     * Filled once when the activity is constructed. The adapter and onCategoryItemClick both index
     * this same list, so rows and clicks stay aligned.
     */
    private ArrayList<Category> mCategories = CategoriesHelper.getCategories();

    private ArticlesUpdateManager mArticlesUpdateManager;
    private TextToSpeech mTTS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_glass_home);
        ButterKnife.inject(this);

        // Registering before refresh lets the completion event of the first refresh reach
        // onEventMainThread; onDestroy undoes it.
        EventBus.getDefault().register(this);

        mArticlesUpdateManager = LeGorafiApplication.getArticlesUpdateManager();

        CategoryAdapter adapter = new CategoryAdapter(this);
        mCategoriesList.setAdapter(adapter);

        // Not forced, so whether anything loads depends on the preference checks in refresh.
        refresh(false);

        mGestureDetector = new GestureDetector(this).setBaseListener(this);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // The detector's result is ignored, and the event always continues to the default handling
        // as well.
        mGestureDetector.onMotionEvent(event);
        return super.onGenericMotionEvent(event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_glass_home, menu);
        MenuItem menuItemAbout = menu.findItem(R.id.menu_glass_about);
        // Inserts the app's version name into the description of the about item.
        String aboutDescription = getString(R.string.menu_glass_about_description,
                AppUtils.getVersionName(this));
        MenuUtils.setDescription(menuItemAbout, aboutDescription);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as true, so both handled cases return true without setting it; only the default
        // branch asks the superclass.
        boolean handled = true;

        switch(item.getItemId()) {
            case R.id.menu_glass_refresh:
                // Forced, so the preference checks in refresh are bypassed.
                refresh(true);
                break;
            case R.id.menu_glass_about:
                readAbout();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    protected void refresh(boolean force) {
        // Both values come from the default shared preferences. A missing last-refresh time reads
        // as 0, so a first launch always refreshes.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean hasArticlesUpdate = prefs.getBoolean(Config.PREFS_ARTICLES_UPDATE_AVAILABLE, false);
        long lastRefresh = prefs.getLong(Config.PREFS_LAST_REFRESH_ARTICLES, 0);
        long now = System.currentTimeMillis();

        // Will refresh if forced to by the user, or if an articles update is available,
        // or if it's been more than 24h since we refreshed.
        if (force
                || hasArticlesUpdate
                || now > 86400000L + lastRefresh) {
            // Example: with lastRefresh at 1,000,000 ms, a refresh is due once now exceeds
            // 87,400,000 ms, since 86,400,000 ms is 24 hours. The bar stays visible until a
            // RefreshCompleteEvent arrives.
            mLoading.setVisibility(View.VISIBLE);
            mArticlesUpdateManager.refresh();
        }
    }

    /**
     * EventBus calls this on the main thread, so touching the view here is allowed. It hides the
     * bar for any RefreshCompleteEvent, including refreshes this activity did not start.
     */
    public void onEventMainThread(RefreshCompleteEvent event) {
        mLoading.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Analytics tracking starts in onStart and stops in onStop.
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
        // Pairs with the registration in onCreate so the bus no longer holds this activity.
        EventBus.getDefault().unregister(this);
        if (mTTS != null) {
            mTTS.stop();
            mTTS.shutdown();
        }
    }

    @OnItemClick(R.id.glass_home_categories_list)
    protected void onCategoryItemClick(int position) {
        // The clicked position indexes the same list the adapter displays.
        Category category = mCategories.get(position);
        Intent intent = ArticlesGlassActivity.getIntent(this, category);
        startActivity(intent);
    }

    @Override
    public boolean onGesture(Gesture gesture) {
        boolean handled = false;
        switch(gesture) {
            // Only a long press is handled; every other gesture returns false.
            case LONG_PRESS:
                openOptionsMenu();
                handled = true;
        }
        return handled;
    }

    /**
     * Uses the same deferral as the articles screen: a call without an engine creates one, and
     * reading starts in onInit.
     */
    private void readAbout() {
        if (mTTS == null) {
            // Android TTS engine is not ready yet: initiate engine and wait until TTS is ready.
            mTTS = new TextToSpeech(this, this);
        } else {
            // Android TTS engine is ready: start reading the about text.
            doReadAbout();
        }
    }

    private void doReadAbout() {
        String about = getString(R.string.menu_glass_about_tts);
        // QUEUE_FLUSH drops anything still queued, so a repeated request restarts the text.
        mTTS.speak(about, TextToSpeech.QUEUE_FLUSH, null);
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // French is required. Missing data or lack of support discards the engine, and any
            // other result reads the pending about text.
            int result = mTTS.setLanguage(Locale.FRANCE);
            if (result == TextToSpeech.LANG_MISSING_DATA ||
                    result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Toast.makeText(this, R.string.glass_tts_missing_language, Toast.LENGTH_SHORT)
                        .show();
                // The next request makes a new engine
                mTTS.shutdown();
                mTTS = null;
            } else {
                doReadAbout();
            }
        } else {
            Toast.makeText(this, R.string.glass_tts_error, Toast.LENGTH_SHORT).show();
            // Initialisation failed: the engine is released and cleared so the next request builds
            // a new one.
            mTTS.shutdown();
            mTTS = null;
        }
    }

    /**
     * Adapter over the activity's category list. Item ids are plain positions, and each row shows
     * only the category name.
     */
    private class CategoryAdapter extends BindableAdapter<Category> {

        public CategoryAdapter(Context context) {
            super(context);
        }

        @Override
        public int getCount() {
            return mCategories.size();
        }

        @Override
        public Category getItem(int position) {
            return mCategories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View newView(LayoutInflater inflater, int position, ViewGroup container) {
            // Inflated without a parent. bindView casts the row to TextView, so the layout root
            // must be one.
            return inflater.inflate(R.layout.list_item_category_glass, null);
        }

        @Override
        public void bindView(Category item, int position, View view) {
            TextView textView = (TextView) view;
            textView.setText(item.name);
        }

    }
}
