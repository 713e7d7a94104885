/*
 * Volley request that fetches an article's comment feed, parses it into comment Rss objects, and
 * replaces that article's stored comments. Saving runs inside parseNetworkResponse: existing
 * comments for the article are deleted, the new ones are bulk inserted, and the article's last
 * comment refresh time is set to now. A response that yields no comment list leaves the database
 * and the timestamp unchanged.
 */
package fr.galmevan.legorafi.request;

import static com.sjl.dsl4xml.SAXLegacyDocumentReader.mappingOf;
import static com.sjl.dsl4xml.SAXLegacyDocumentReader.tag;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import fr.galmevan.legorafi.data.model.article.Item;
import fr.galmevan.legorafi.data.model.comment.Channel;
import fr.galmevan.legorafi.data.model.comment.Rss;
import fr.galmevan.legorafi.data.provider.LeGorafiContent;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;

@SuppressWarnings("rawtypes")
public class CommentsRequest extends Request<Rss> {

    private Response.Listener<Rss> mListener;

    private Context context;
    private Item article;

    public CommentsRequest(Context context, Item article, Response.Listener<Rss> listener,
            Response.ErrorListener errorListener) {
        // The request URL is the article's own comment RSS link taken from its feed item.
        super(Method.GET, article.commentsRss, errorListener);
        mListener = listener;

        this.context = context;
        // Kept so that saving can tag each comment with this article's _id and update its refresh
        // time.
        this.article = article;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Response<Rss> parseNetworkResponse(NetworkResponse response) {

        String charset = "UTF-8";
        InputStream is = new ByteArrayInputStream(response.data);

        // The comment author comes from "dc:creator" and the comment text from "description".
        // These go to the creator and content fields.
        Rss rss = mappingOf("rss", Rss.class).to( //
                        tag("channel", Channel.class) //
                        .with( //
                                tag("item",
                                        fr.galmevan.legorafi.data.model.comment.Item.class)
                                        .with( //
                                                tag("dc:creator").withPCDataMappedTo("creator"), //
                                                tag("pubDate"), //
                                                tag("description").withPCDataMappedTo("content")) //
                                )).read(is, charset);

        // Unlike the articles request, an unparsable body is still returned as success. Only the
        // database write is skipped by the guard in saveRequestInDatabase.
        saveRequestInDatabase(rss);

        return Response.success(rss, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(Rss response) {
        mListener.onResponse(response);
    }

    @SuppressWarnings("unchecked")
    private void saveRequestInDatabase(Rss rss) {
        // Returns early so stored comments are not wiped when the feed gave nothing usable.
        if (rss == null || rss.channel == null || rss.channel.comments == null) {
            return;
        }

        Uri uri = LeGorafiContent.Comments.CONTENT_URI;
        String where = LeGorafiContent.Comments.Columns.ARTICLE_ID.getName() + "='" + article._id + "'";
        // Deleting first makes the save a full replace. Comments removed from the feed disappear
        // locally.
        context.getContentResolver().delete(uri, where, null);

        List<fr.galmevan.legorafi.data.model.comment.Item> comments = rss.channel.comments;

        int nbValues = comments.size();
        ContentValues[] values = new ContentValues[nbValues];
        for (int i = 0; i < nbValues; i++) {
            // Each comment row gets the article's _id, which links it back to the article the
            // delete above targeted.
            values[i] = comments.get(i).toContentValues(article._id);
        }

        context.getContentResolver().bulkInsert(uri, values);

        // The timestamp is recorded only after the insert, so it marks a completed refresh.
        long now = System.currentTimeMillis();
        article.updateLastRefreshComments(context, now);
    }
}
