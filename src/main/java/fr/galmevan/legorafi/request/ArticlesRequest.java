/*
 * Volley request that downloads a category's RSS feed, maps it onto Rss, Channel and Item objects,
 * and syncs the items into the articles provider before the result is delivered. Parsing and
 * saving both run inside parseNetworkResponse, so the database is updated before the listener sees
 * the response. Saving splits the items: those whose guid is already stored for the category are
 * updated one by one, the rest go through one bulk insert. After that, when the user preference
 * allows, the oldest articles of the category beyond a limit are deleted.
 */
package fr.galmevan.legorafi.request;

import static com.sjl.dsl4xml.SAXLegacyDocumentReader.mappingOf;
import static com.sjl.dsl4xml.SAXLegacyDocumentReader.tag;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.crashlytics.android.Crashlytics;

import fr.galmevan.legorafi.config.Config;
import fr.galmevan.legorafi.data.model.article.Channel;
import fr.galmevan.legorafi.data.model.article.Item;
import fr.galmevan.legorafi.data.model.article.Rss;
import fr.galmevan.legorafi.data.model.categories.Category;
import fr.galmevan.legorafi.data.provider.LeGorafiContent;
import fr.galmevan.legorafi.data.provider.LeGorafiProvider;
import fr.galmevan.legorafi.helpers.CategoriesHelper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ArticlesRequest extends Request<Rss> {

    /**
     * Base host only. The category's feed path and a format query are appended in the constructor.
     */
    private static final String url = "http://feeds.feedburner.com";

    private Response.Listener<Rss> mListener;
    private Response.ErrorListener mErrorListener;

    private Context mContext;
    private Category mCategory;
    private SharedPreferences mPrefs;

    public ArticlesRequest(Context context, Category category, Response.Listener<Rss> listener,
            Response.ErrorListener errorListener) {
        super(Method.GET, url + category.feed + "?format=xml", errorListener);
        mListener = listener;
        mErrorListener = errorListener;
        mContext = context;
        mCategory = category;

        // Read during saving to decide whether old articles are pruned and to what limit.
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    protected Response<Rss> parseNetworkResponse(NetworkResponse response) {
        String charset = "UTF-8";
        InputStream is = new ByteArrayInputStream(response.data);

        // Namespaced tags such as "wfw:commentRss", "content:encoded" and the "video:" ones are
        // mapped explicitly to Item fields. Tags without withPCDataMappedTo fill the field with
        // the same name as the tag.
        Rss rss = mappingOf("rss", Rss.class).to( //
                        tag("channel", Channel.class) //
                        .with( //
                                tag("item", Item.class) //
                                        .with(  //
                                                tag("title"), //
                                                tag("link"), //
                                                tag("guid"), //
                                                tag("wfw:commentRss").withPCDataMappedTo("commentsRss"), //
                                                tag("description"), //
                                                tag("thumbnail"), //
                                                tag("mediumthumbnail"), //
                                                tag("largethumbnail"), //
                                                tag("content:encoded").withPCDataMappedTo("content"), //
                                                tag("video:url").withPCDataMappedTo("videoUrl"), //
                                                tag("video:image").withPCDataMappedTo("videoImageUrl"),
                                                tag("pubDate")) //
                                )).read(is, charset);

        // A missing rss, channel or item list is treated as a non-RSS body. The message is logged
        // to Crashlytics and returned as an error, so nothing is saved.
        if (rss == null || rss.channel == null || rss.channel.articles == null) {
            String errorMessage = "Not RSS content";
            Crashlytics.log(errorMessage);
            return Response.error(new VolleyError(errorMessage));
        } else {
            // Saving happens before success is returned, so the listener runs only after the
            // database holds the new items.
            saveRequestInDatabase(rss);
            return Response.success(rss, HttpHeaderParser.parseCacheHeaders(response));

        }
    }

    @Override
    protected void deliverResponse(Rss response) {
        mListener.onResponse(response);
    }

    /**
     * Builds a guid to _id map of the articles already stored for this category. Feed items found
     * in the map are updated in place, and unseen ones are inserted together.
     */
    private void saveRequestInDatabase(Rss rss) {
        HashMap<String, Integer> knownsArticles = new HashMap<String, Integer>();
        Uri uriArticles = CategoriesHelper.getCategoryUri(mCategory);
        // Récupération des articles récents en BDD
        String[] projection =
                new String[] {LeGorafiContent.Articles.Columns.ID.getName(), LeGorafiContent.Articles.Columns.GUID.getName()};
        // The query goes through the same category URI used for inserting, so only this category's
        // rows are matched.
        Cursor cursor = mContext.getContentResolver().query(uriArticles, projection, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                String guid = cursor.getString(cursor.getColumnIndex(LeGorafiContent.Articles.Columns.GUID.getName()));
                int _id = cursor.getInt(cursor.getColumnIndex(LeGorafiContent.Articles.Columns.ID.getName()));
                // If two rows share a guid, the later row's _id wins.
                knownsArticles.put(guid, _id);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // On insère les nouveaux articles (bulkInsert), et on met à jour ceux déjà existant
        // (.update)
        List<Item> articles = rss.channel.articles;
        int nbValues = articles.size();
        ArrayList<Item> articlesBulkInsert = new ArrayList<Item>();
        for (int i = 0; i < nbValues; i++) {
            Item article = articles.get(i);
            // Video articles use the video image for all three thumbnail sizes, so list and detail
            // views show the video frame.
            if (article.hasVideo()) {
                article.thumbnail = article.videoImageUrl;
                article.mediumthumbnail = article.videoImageUrl;
                article.largethumbnail = article.videoImageUrl;
            }
            // Matching is by guid, not by _id. An item whose guid changed in the feed is inserted
            // as a new row.
            if (!knownsArticles.containsKey(article.guid)) {
                articlesBulkInsert.add(article);
            } else {
                // Mise à jour d'un article
                int _id = knownsArticles.get(article.guid);
                Uri uri =
                        Uri.withAppendedPath(LeGorafiContent.Articles.CONTENT_URI, String.valueOf(_id));
                // The category id is written with the values, so an update also assigns the
                // article to this category.
                ContentValues values = article.toContentValues(mCategory.id);
                mContext.getContentResolver().update(uri, values, null, null);
            }
        }

        int nbValuesBulkInsert = articlesBulkInsert.size();
        ContentValues[] values = new ContentValues[nbValuesBulkInsert];
        for (int i = 0; i < nbValuesBulkInsert; i++) {
            values[i] = articlesBulkInsert.get(i).toContentValues(mCategory.id);
        }

        // Runs even when every item was already known, in which case the array is empty.
        mContext.getContentResolver().bulkInsert(uriArticles, values);

        // Vérification de la quantité d'articles en BDD pour une catégorie, et suppression des plus
        // vieux si c'est activé
        boolean oldArticlesClearActive = mPrefs.getBoolean(Config.PREFS_OLD_ARTICLES_ACTIVE, false);
        // Pruning is off unless the user turned it on. The default is false.
        if (!oldArticlesClearActive) {
            return;
        }
        // Kept as a string and pasted into the SQL LIMIT. The default is "50".
        String oldArticlesLimit = mPrefs.getString(Config.PREFS_OLD_ARTICLES_LIMIT, "50");


        // The provider's database handle is used directly. This needs the provider to run in the
        // same process, so that getLocalContentProvider returns the instance.
        ContentProviderClient client =
                mContext.getContentResolver().acquireContentProviderClient("fr.galmevan.legorafi.provider.LeGorafiProvider");
        SQLiteDatabase dbHandle =
                ((LeGorafiProvider) client.getLocalContentProvider()).getDatabase(mContext);
        // The client is released once the database handle is obtained. The handle itself is used
        // afterwards.
        client.release();
        // For category 2 and a limit of 50, this keeps the 50 newest rows of category 2 by pubDate
        // and deletes the other rows of that category. Other categories are untouched.
        String query =
                "DELETE FROM articles WHERE " + LeGorafiContent.Articles.Columns.CATEGORY.getName() + "="
                        + mCategory.id + " AND _id NOT IN (SELECT _id FROM articles WHERE "
                        + LeGorafiContent.Articles.Columns.CATEGORY.getName() + "=" + mCategory.id + " ORDER BY "
                        + LeGorafiContent.Articles.Columns.PUB_DATE.getName() + " DESC LIMIT 0,"
                        + oldArticlesLimit + ")";
        dbHandle.execSQL(query);
    }

}
