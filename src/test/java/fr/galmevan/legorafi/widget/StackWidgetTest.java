/*
 * Checks the stack widget against articles that ServerRule serves: the rows the factory builds,
 * with titles newest first and with images, a tap on a row that opens ArticlesActivity at that
 * article, and a refresh's end that tells the widget its data changed. Each test creates the
 * widget through Robolectric's widget manager. It binds StackWidgetService with the adapter intent
 * that the provider recorded, and then drives the factory itself. The helper sent reads recorded
 * RemoteViews actions by reflection, and row gets one row off the main thread. The static factory
 * map is cleared before every test, so each test binds a fresh factory.
 */
package fr.galmevan.legorafi.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.android.internal.appwidget.IAppWidgetService;
import com.android.internal.widget.IRemoteViewsFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import fr.galmevan.legorafi.R;
import fr.galmevan.legorafi.ServerRule;
import fr.galmevan.legorafi.application.LeGorafiApplication;
import fr.galmevan.legorafi.start.Host;
import fr.galmevan.legorafi.ui.ArticlesActivity;
import fr.galmevan.legorafi.util.UiUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * The launcher's part is played here: Robolectric's own widget host would ask the factory for rows on the main
 * thread, where getViewAt waits for its image load forever, so the test reads what the provider and the factory
 * put in their RemoteViews, asks for rows from another thread (a launcher's binder thread) and sends the click
 * template with the row's fill-in intent, as the platform does on a tap.
 */
@RunWith(RobolectricTestRunner.class)
public class StackWidgetTest {

    /**
     * Serves the feed that each refresh reads; the tests rewrite its legorafi/home response with
     * write before they refresh.
     */
    @Rule
    public ServerRule mServer = new ServerRule();

    private final Application mApp = RuntimeEnvironment.getApplication();

    /** RemoteViewsService keeps its factories in a static map, which would outlive a test. */
    @Before
    public void forgetFactories() {
        ReflectionHelpers.<Map<?, ?>>getStaticField(RemoteViewsService.class, "sRemoteViewFactories").clear();
    }

    /**
     * Finds the first recorded action whose class has the given simple name and reads one of its
     * private fields. For example, sent(widget, "SetRemoteViewsAdapterIntent", "mIntent") gives
     * the intent that the provider set for the stack's adapter. Only the first match counts, so a
     * second action of the same kind is never seen. If no such action was recorded, the test
     * fails.
     */
    private static <T> T sent(RemoteViews views, String action, String field) {
        for (Object sent : (List<?>) ReflectionHelpers.getField(views, "mActions")) {
            if (sent.getClass().getSimpleName().equals(action)) {
                return ReflectionHelpers.getField(sent, field);
            }
        }
        throw new AssertionError(action + " not set");
    }

    /**
     * Runs getViewAt on a new thread. Until that call ends, the loop idles the main looper 100 ms
     * of virtual time at a time, with a 20 ms real pause, so work that the factory posts to the
     * main thread can still run. There is no time limit: the loop ends only when getViewAt returns
     * or throws. If it throws, get rethrows the failure wrapped in an ExecutionException.
     */
    private static RemoteViews row(final IRemoteViewsFactory factory, final int position) throws Exception {
        FutureTask<RemoteViews> row = new FutureTask<RemoteViews>(new Callable<RemoteViews>() {
            @Override
            public RemoteViews call() throws Exception {
                return factory.getViewAt(position);
            }
        });
        new Thread(row).start();
        while (!row.isDone()) {
            shadowMainLooper().idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return row.get();
    }

    @Test
    public void widgetListsTheFirstCategoryNewestFirstAndATapOpensThatArticle() throws Exception {
        // The video article shows its video image, so only the first row's image is still served.
        mServer.write("legorafi/home", mServer.read("legorafi/home").replace("sample-green.png", "missing.png"));
        LeGorafiApplication.getArticlesUpdateManager().refresh();
        Host.settle();

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(mApp));
        // createWidget runs the provider's update for a new widget id. What the provider last set
        // for that id is kept in lastRemoteViews, inside the shadow's private widgetInfos map.
        int id = widgets.createWidget(StackWidgetProvider.class, R.layout.widget_layout);
        RemoteViews widget = ReflectionHelpers.getField(
                ((Map<?, ?>) ReflectionHelpers.getField(widgets, "widgetInfos")).get(id), "lastRemoteViews");
        // The service is bound with the adapter intent that the provider set, as a launcher would
        // bind it, and its binder is wrapped so the test can call the factory directly.
        IRemoteViewsFactory factory = IRemoteViewsFactory.Stub.asInterface(Robolectric.setupService(
                StackWidgetService.class).onBind(sent(widget, "SetRemoteViewsAdapterIntent", "mIntent")));
        // The factory's count follows its data only after onDataSetChanged, as the second test
        // shows (0, then 4, then 5).
        factory.onDataSetChanged();

        List<RemoteViews> rows = new ArrayList<RemoteViews>();
        List<String> titles = new ArrayList<String>();
        List<Boolean> images = new ArrayList<Boolean>();
        for (int i = 0; i < factory.getCount(); i++) {
            rows.add(row(factory, i));
            // apply inflates the row into real views with no parent, so its text and its drawable
            // can be read.
            View row = rows.get(i).apply(mApp, null);
            titles.add(((TextView) row.findViewById(R.id.article_title)).getText().toString());
            // An image counts as shown only when the ImageView ended up with a drawable.
            images.add(((ImageView) row.findViewById(R.id.article_image)).getDrawable() != null);
        }
        assertEquals(List.of("Un rond-point inauguré pour la troisième fois cette année",
                "Un TER arrive à l'heure, les voyageurs demandent une explication",
                "Vidéo : un chat élu maire d'un petit village par erreur",
                "Un homme réussit à plier un drap-housse du premier coup"), titles);
        assertEquals(List.of(true, false, false, false), images);

        // Replays a tap on row 1 as the platform does it: the widget's template PendingIntent is
        // sent together with that row's fill-in intent, which adds what the template leaves open.
        PendingIntent template = sent(widget, "SetPendingIntentTemplate", "mPendingIntentTemplate");
        template.send(mApp, 0, ReflectionHelpers.<Intent>getField(
                sent(rows.get(1), "SetOnClickResponse", "mResponse"), "mFillIntent"));
        // The looper must be idled so that the sent intent is delivered before the next started
        // activity is read.
        shadowMainLooper().idle();
        Activity articles = Host.startNextActivity();
        assertEquals(ArticlesActivity.class, articles.getClass());
        ViewPager pager = (ViewPager) articles.findViewById(R.id.articles_list_pager);
        // Row 1 opens page 1, so the pager's order matches the widget's row order.
        assertEquals(1, pager.getCurrentItem());
        View page = UiUtils.getViewPagerFragment((FragmentStatePagerAdapter) pager.getAdapter(), pager, 1).getView();
        assertEquals(titles.get(1), ((TextView) page.findViewById(R.id.article_title)).getText().toString());

        // A refresh's end updates the widget and goes on to end the refresh.
        LeGorafiApplication.getArticlesUpdateManager().refresh();
        Host.settle();
        assertFalse(LeGorafiApplication.getArticlesUpdateManager().isRefreshing());
    }

    @Test
    public void aRefreshsEndBringsItsArticlesToTheWidgetNewestFirst() throws Exception {
        AppWidgetManager manager = AppWidgetManager.getInstance(mApp);
        int id = shadowOf(manager).createWidget(StackWidgetProvider.class, R.layout.widget_layout);
        Map<?, ?> widgets = ReflectionHelpers.getField(shadowOf(manager), "widgetInfos");
        IRemoteViewsFactory factory = IRemoteViewsFactory.Stub.asInterface(Robolectric.setupService(StackWidgetService.class)
                .onBind(sent(ReflectionHelpers.<RemoteViews>getField(widgets.get(id), "lastRemoteViews"),
                        "SetRemoteViewsAdapterIntent", "mIntent")));
        factory.onDataSetChanged();
        // No refresh has run in this test yet, so the factory lists nothing.
        assertEquals(0, factory.getCount());
        // The widget service records what the app asks of it past Robolectric's own widget manager.
        final List<String> asked = new ArrayList<String>();
        // A proxy replaces mService. It records each call and returns null, so nothing reaches a
        // real widget service.
        ReflectionHelpers.setField(manager, "mService", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IAppWidgetService.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // Each call is recorded as its method name. When the second argument is an
                        // int[] of widget ids, the ids and the third argument follow. For example,
                        // ids {3} with the stack view id give notifyAppWidgetViewDataChanged[3]
                        // followed by that view id.
                        asked.add(method.getName() + (args[1] instanceof int[] ? Arrays.toString((int[]) args[1]) + args[2] : ""));
                        return null;
                    }
                }));

        LeGorafiApplication.getArticlesUpdateManager().refresh();
        Host.settle();
        // Exactly one call is expected: the refresh's end notifies a data change for this widget's
        // stack view.
        assertEquals(List.of("notifyAppWidgetViewDataChanged[" + id + "]" + R.id.widget_stack_view), asked);
        factory.onDataSetChanged();
        assertEquals(4, factory.getCount());
        assertEquals("Un rond-point inauguré pour la troisième fois cette année", title(factory, 0));

        // Puts a new item ahead of the feed's first item, with its own guid and date. After the
        // next refresh the count goes from 4 to 5, and this item is expected at position 0.
        mServer.write("legorafi/home", mServer.read("legorafi/home").replaceFirst("<item>", "<item><title>Nouveau</title>"
                + "<guid>http://www.legorafi.fr/nouveau/</guid><pubDate>Mon, 03 Mar 2014 08:00:00 +0100</pubDate></item><item>"));
        LeGorafiApplication.getArticlesUpdateManager().refresh();
        Host.settle();
        factory.onDataSetChanged();
        assertEquals(5, factory.getCount());
        assertEquals("Nouveau", title(factory, 0));
    }

    /**
     * Builds the row through row, so that getViewAt never runs on the main thread, and reads its
     * title text.
     */
    private String title(IRemoteViewsFactory factory, int position) throws Exception {
        return ((TextView) row(factory, position).apply(mApp, null).findViewById(R.id.article_title)).getText().toString();
    }
}
