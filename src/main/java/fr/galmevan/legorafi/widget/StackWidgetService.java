/*
 * Hands the widget's collection view a StackRemoteViewsFactory built on the application context
 * and the binding intent, which carries the widget id.
 */
package fr.galmevan.legorafi.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Gives the widget's collection view its factory of article views.
 */
public class StackWidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new StackRemoteViewsFactory(getApplicationContext(), intent);
    }
}
