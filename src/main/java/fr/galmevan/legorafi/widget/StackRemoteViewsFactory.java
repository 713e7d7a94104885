/*
 * Supplies the rows of a collection app widget, each showing one article's title and large
 * thumbnail. onDataSetChanged queries the content provider for the articles of the first category
 * and fills mWidgetItems and mCount, which getCount and getViewAt then read. getViewAt posts the
 * thumbnail load to the main thread and then polls a per-position flag in mFlags until a loader
 * callback sets it. Each row is therefore returned with its bitmap already set, or without one if
 * the load failed or was cancelled, plus a click fill-in intent carrying the article's guid.
 */
package fr.galmevan.legorafi.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import fr.galmevan.legorafi.R;
import fr.galmevan.legorafi.data.model.article.Item;
import fr.galmevan.legorafi.data.model.categories.Category;
import fr.galmevan.legorafi.data.provider.LeGorafiContent;
import fr.galmevan.legorafi.helpers.CategoriesHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class StackRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    /**
     * Row count last read from the cursor; it stays 0 until onDataSetChanged first runs.
     */
    private int mCount = 0;
    private List<Item> mWidgetItems = new ArrayList<>();
    private Context mContext;
    private int mAppWidgetId;
    /**
     * The widget only ever shows the first entry of CategoriesHelper's category list.
     */
    private Category mCategory = CategoriesHelper.getCategories().get(0);
    /**
     * Bound to the main looper, so image requests run on the main thread rather than on the thread
     * calling getViewAt.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Per-position flags: false while a thumbnail load is pending, true once it completed, failed
     * or was cancelled. Synchronized because the loader callbacks write it while getViewAt reads
     * it.
     */
    private Map<Integer, Boolean> mFlags = Collections.synchronizedMap(new HashMap<Integer, Boolean>());

    public StackRemoteViewsFactory(Context context, Intent intent) {
        mContext = context;
        // Falls back to INVALID_APPWIDGET_ID when the intent carries no widget id.
        mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
        // Load the articles of the first category, newest first
        Uri uri = CategoriesHelper.getCategoryUri(mCategory);
        String[] projection = new String[] {
                LeGorafiContent.Articles.Columns.ID.getName(),
                LeGorafiContent.Articles.Columns.GUID.getName(),
                LeGorafiContent.Articles.Columns.TITLE.getName(),
                LeGorafiContent.Articles.Columns.LARGE_THUMBNAIL.getName()
        };
        String order = LeGorafiContent.Articles.Columns.PUB_DATE.getName() + " DESC";

        // No selection is passed, so every article under the category URI is returned.
        Cursor cursor = mContext.getContentResolver().query(uri, projection, null, null, order);

        // Cleared before refilling so that a reload replaces the list instead of appending to it.
        mWidgetItems.clear();
        // Loaded again each time the widget is told that its data changed.
        mCount = cursor.getCount();

        for (int i = 0 ; i < mCount ; ++i) {
            // Cursor row i becomes list element i, so a widget position maps straight to
            // publication order, e.g. position 0 is the newest article.
            cursor.moveToPosition(i);
            Item article = new Item();
            article.guid = cursor.getString(cursor.getColumnIndex(LeGorafiContent.Articles.Columns.GUID.getName()));
            article.title = cursor.getString(cursor.getColumnIndex(LeGorafiContent.Articles.Columns.TITLE.getName()));
            article.thumbnail = cursor.getString(cursor.getColumnIndex(LeGorafiContent.Articles.Columns.LARGE_THUMBNAIL.getName()));

            mWidgetItems.add(article);
        }
        cursor.close();
    }

    @Override
    public void onDestroy() {
        mWidgetItems.clear();
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public RemoteViews getViewAt(final int position) {
        // Reset before posting so that a true flag left by an earlier call for the same position
        // cannot end the wait early.
        mFlags.put(position, false);

        // Requires position below mCount, the size of the list built in onDataSetChanged.
        final Item article = mWidgetItems.get(position);
        final RemoteViews rv = new RemoteViews(mContext.getPackageName(), R.layout.widget_item_article);
        // Set the text
        rv.setTextViewText(R.id.article_title, article.title);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Get bitmap asynchronously and set it
                ImageLoader.getInstance().loadImage(article.thumbnail, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        // The image stays unset, but the flag still releases the waiting thread.
                        mFlags.put(position, true);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        super.onLoadingCancelled(imageUri, view);
                        mFlags.put(position, true);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        // The bitmap is set before the flag, so once the wait ends rv already
                        // holds the image.
                        rv.setImageViewBitmap(R.id.article_image, loadedImage);
                        mFlags.put(position, true);
                    }
                });
            }
        });

        // Wait until the image loading has finished
        while (!mFlags.get(position)) {
            try {
                // Polls every 200 ms; a load taking 500 ms is seen as done on the third check. An
                // interrupt is only printed and polling continues.
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Fill-in intent merged into the widget's pending intent template, carrying the action and
        // the guid of the tapped article.
        Intent intent = new Intent();
        intent.setAction(StackWidgetProvider.OPEN_ARTICLE_ACTION);
        intent.putExtra(StackWidgetProvider.EXTRA_ARTICLE_GUID, article.guid);
        // Only the image reacts to taps, not the title.
        rv.setOnClickFillInIntent(R.id.article_image, intent);

        return rv;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null uses the default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1; // Treat all items the same
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they stay the same for a row until the data set is reloaded.
        return true;
    }
}
