/*
 * Builds the app-wide Volley request queue and articles update manager once when the process
 * starts, then sets up the universal image loader's singleton with memory and disc caching as the
 * default for every display. The static getters hand out those same instances, so they return null
 * if called before onCreate has run.
 */
package fr.galmevan.legorafi.application;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import fr.galmevan.legorafi.data.manager.ArticlesUpdateManager;

/**
 * Holds the single request queue and articles update manager, and sets up the image loader before
 * any view loads an image.
 */
public class LeGorafiApplication extends Application {

    private static RequestQueue sRequestQueue;
    private static ArticlesUpdateManager sArticlesUpdateManager;

    @Override
    public void onCreate() {
        super.onCreate();
        sRequestQueue = Volley.newRequestQueue(this);
        sArticlesUpdateManager = new ArticlesUpdateManager(this);

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .build();
        // init must run before any ImageLoader display call, and every display without its own
        // options uses these caching defaults.
        ImageLoader.getInstance().init(configuration);
    }

    /**
     * The context argument is not used; every caller gets the one queue built in onCreate.
     */
    public static RequestQueue getRequestQueue(Context context) {
        return sRequestQueue;
    }

    public static ArticlesUpdateManager getArticlesUpdateManager() {
        return sArticlesUpdateManager;
    }
}
