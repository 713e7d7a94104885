/*
 * Drives a Robolectric run the way a device would. It runs queued IntentServices, advances and
 * idles the main looper, draws the windows so drawing-driven scrolls finish, and launches
 * whichever activity the app started last. settle polls Volley requests, support-loader tasks and
 * the looper until three quiet rounds in a row or a 30-second limit. startNextActivity builds the
 * requested activity and then settles.
 */
package fr.galmevan.legorafi.start;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.WindowManagerGlobal;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import fr.galmevan.legorafi.application.LeGorafiApplication;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The host's part, standing for the device around the app under Robolectric: it runs the services
 * the app starts, follows the activity it starts and idles the main looper.
 */
public final class Host {

    /**
     * Upper bound on settle, so a request that never finishes ends the wait instead of hanging the
     * run.
     */
    private static final long SETTLE_TIMEOUT_MS = 30000;
    private static final long WAIT_MS = 3000;

    private Host() {
    }

    /**
     * The number of the app's requests that are not finished yet.
     */
    private static int requestsInFlight() {
        // A one-element array, because the anonymous filter can only capture effectively final
        // locals.
        final int[] count = {0};
        // The filter visits every current request and cancels none.
        LeGorafiApplication.getRequestQueue(RuntimeEnvironment.getApplication()).cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                count[0]++;
                return false;
            }
        });
        return count[0];
    }

    /**
     * The number of loader queries (the support library's loaders run them on their own threads)
     * that are running or waiting.
     */
    private static int loadsInFlight() {
        try {
            // getField finds only public fields, and get(null) reads a static one. A
            // ReflectiveOperationException means the support library on the classpath lacks this
            // class or field.
            Field field = Class.forName("android.support.v4.content.ModernAsyncTask").getField("THREAD_POOL_EXECUTOR");
            field.setAccessible(true);
            ThreadPoolExecutor executor = (ThreadPoolExecutor) field.get(null);
            return executor.getActiveCount() + executor.getQueue().size();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Draws every window once, as the device's frames do; Robolectric draws none, so scrolls that
     * end while drawing (a pager's smooth scroll) would never end.
     */
    private static void drawWindows() {
        // A 1x1 bitmap is enough: only the draw pass matters, not the pixels.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            windows.getRootView(name).draw(canvas);
        }
    }

    @SuppressWarnings("unchecked")
    public static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends IntentService> service = (Class<? extends IntentService>)
                        Class.forName(intent.getComponent().getClassName());
                Robolectric.buildIntentService(service, intent).create().handleIntent().destroy();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Runs services and the main looper until no request is in flight and nothing is queued.
     */
    public static void settle() {
        long end = System.currentTimeMillis() + SETTLE_TIMEOUT_MS;
        int quietRounds = 0;
        // Three quiet rounds in a row are required because a finishing request or load may post
        // work that starts another, and a single check could fall between them. Any busy round
        // resets the count to 0.
        while (quietRounds < 3 && System.currentTimeMillis() < end) {
            runStartedServices();
            // Moves the looper's clock 100 ms forward and runs what falls due, so delayed posts
            // fire.
            shadowMainLooper().idleFor(100, TimeUnit.MILLISECONDS);
            drawWindows();
            boolean quiet = requestsInFlight() == 0 && loadsInFlight() == 0 && shadowMainLooper().isIdle();
            quietRounds = quiet ? quietRounds + 1 : 0;
            try {
                // The short real sleep lets Volley and loader threads, which run for real, make
                // progress between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Starts the activity the app asked for last, if any, and settles. If none was asked for yet,
     * the device's clock first runs on a few seconds (a splash screen's delay).
     */
    public static Activity startNextActivity() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            shadowMainLooper().idleFor(WAIT_MS, TimeUnit.MILLISECONDS);
            settle();
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // An intent without a component, such as an implicit VIEW of a store link, cannot be built
        // here and ends the walk as if no activity had been started.
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // setup takes the activity through create, start and resume and makes it visible.
            Activity started = Robolectric.buildActivity(activity, intent).setup().get();
            settle();
            return started;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
