/*
 * Fetches tweets as JSON through GsonRequest and replaces the whole tweets table with them before
 * delivery. Parsing is delegated to the parent class, and this class adds only the database write.
 */
package fr.galmevan.legorafi.request;

import android.content.ContentValues;
import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import fr.galmevan.legorafi.data.model.twitter.Tweet;
import fr.galmevan.legorafi.data.provider.LeGorafiContent;

public class TweetsRequest extends GsonRequest<Tweet[]> {

    private static final String mUrl = "http://app.example/legorafi/twitter.php";

    private Context mContext;

    public TweetsRequest(Context context, Response.Listener<Tweet[]> listener,
            Response.ErrorListener errorListener) {
        super(mUrl, Tweet[].class, null, listener, errorListener);
        mContext = context;
    }

    @Override
    protected Response<Tweet[]> parseNetworkResponse(NetworkResponse response) {
        // On a parse failure the parent returns an error response whose result is null. The null
        // check in saveRequestInDatabase then skips the write.
        Response<Tweet[]> tweets = super.parseNetworkResponse(response);
        saveRequestInDatabase(tweets.result);
        return tweets;
    }

    private void saveRequestInDatabase(Tweet[] tweets) {
        if (tweets == null) {
            return;
        }
        // Clears every stored tweet first, so the table holds exactly the last fetched set.
        mContext.getContentResolver().delete(LeGorafiContent.Tweets.CONTENT_URI, null, null);

        int nbValues = tweets.length;
        ContentValues[] values = new ContentValues[nbValues];
        for (int i = 0; i < nbValues; i++) {
            values[i] = tweets[i].toContentValues();
        }

        mContext.getContentResolver().bulkInsert(LeGorafiContent.Tweets.CONTENT_URI, values);
    }

}
