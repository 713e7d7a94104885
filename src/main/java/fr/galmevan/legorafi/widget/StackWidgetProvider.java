/*
 * Runs the article stack widget. onUpdate binds each widget's stack view to StackWidgetService,
 * which supplies the article views, and sets one broadcast template that points back to this
 * provider. Each item's fill-in intent adds its article guid. onReceive catches that broadcast and
 * opens the article: on tablets in the landscape tablet home, otherwise in ArticlesActivity on the
 * first category.
 */
package fr.galmevan.legorafi.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import fr.galmevan.legorafi.R;
import fr.galmevan.legorafi.helpers.CategoriesHelper;
import fr.galmevan.legorafi.ui.AbsHomeActivity;
import fr.galmevan.legorafi.ui.ArticlesActivity;
import fr.galmevan.legorafi.ui.tablet.HomeTabletLandscapeActivity;
import fr.galmevan.legorafi.util.UiUtils;

/**
 * The home-screen widget: a stack of the first category's articles; a tap opens that article.
 */
public class StackWidgetProvider extends AppWidgetProvider {

    /**
     * The action and extra of the fill-in intents that StackRemoteViewsFactory sets on each article.
     */
    public static final String OPEN_ARTICLE_ACTION = "TOAST_ACTION";
    public static final String EXTRA_ARTICLE_GUID = "ARTICLE_GUID_FROM_WIDGET";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            Intent serviceIntent = new Intent(context, StackWidgetService.class);
            serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Makes the intent unique per widget, so each widget gets its own factory.
            serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));

            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
            rv.setRemoteAdapter(R.id.widget_stack_view, serviceIntent);
            // The empty view shows while the adapter supplies no items.
            rv.setEmptyView(R.id.widget_stack_view, R.id.widget_empty_view);

            Intent openIntent = new Intent(context, StackWidgetProvider.class);
            openIntent.setAction(OPEN_ARTICLE_ACTION);
            // Request code 0 with FLAG_UPDATE_CURRENT gives every widget the same PendingIntent.
            // The per-item guid still arrives, because each item's fill-in intent is merged into
            // the template at tap time.
            PendingIntent openPendingIntent = PendingIntent.getBroadcast(context, 0, openIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            rv.setPendingIntentTemplate(R.id.widget_stack_view, openPendingIntent);

            appWidgetManager.updateAppWidget(appWidgetId, rv);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every other broadcast, including widget updates, only reaches the base class call below,
        // which dispatches onUpdate and the other callbacks.
        if (OPEN_ARTICLE_ACTION.equals(intent.getAction())) {
            String guid = intent.getStringExtra(EXTRA_ARTICLE_GUID);
            Intent articleIntent;
            if (UiUtils.isTablet(context)) {
                articleIntent = new Intent(context, HomeTabletLandscapeActivity.class);
                articleIntent.putExtra(AbsHomeActivity.ARTICLE_ID_FROM_WIDGET, guid);
                // A new home, whose onCreate reads the guid, in place of any open one (singleTop,
                // which would read it in onNewIntent).
                articleIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else {
                // On phones the category at index 0 and the tapped guid are passed to
                // ArticlesActivity.getIntent.
                articleIntent = ArticlesActivity.getIntent(context, CategoriesHelper.getCategories().get(0), guid);
            }
            // A broadcast receiver's context has no task of its own, so NEW_TASK is required to
            // start an activity from it.
            articleIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(articleIntent);
        }
        super.onReceive(context, intent);
    }
}
