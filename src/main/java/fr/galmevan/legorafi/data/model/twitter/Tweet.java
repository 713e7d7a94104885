/*
 * Models a tweet and its author and converts them to and from a tweets table row. Gson fills date
 * from the JSON field created_at. toContentValues parses date into dateTimestamp and flattens the
 * nested user's fields into the same row. inflate reverses this and builds a fresh User from those
 * columns, so a tweet read back has dateTimestamp set but date null.
 */
package fr.galmevan.legorafi.data.model.twitter;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

import fr.galmevan.legorafi.data.provider.LeGorafiContent;
import fr.galmevan.legorafi.util.DateUtils;

public class Tweet {

    public long id;

    @SerializedName("created_at")
    public String date;
    public long dateTimestamp;

    public String text;

    public User user;

    public ContentValues toContentValues(){

        // This also overwrites dateTimestamp on the object, so the parsed value stays on the tweet
        // after the row is built.
        dateTimestamp = DateUtils.getCalendarFromTwitterDate(date);

        ContentValues toInsert = new ContentValues();

        toInsert.put(LeGorafiContent.Tweets.Columns.ID.getName(), id);
        toInsert.put(LeGorafiContent.Tweets.Columns.DATE.getName(), dateTimestamp);
        toInsert.put(LeGorafiContent.Tweets.Columns.TEXT.getName(), text);

        // user must be non-null at this point, or this line throws a NullPointerException.
        toInsert.put(LeGorafiContent.Tweets.Columns.USER_NAME.getName(), user.name);
        toInsert.put(LeGorafiContent.Tweets.Columns.USER_SCREEN_NAME.getName(), user.screen_name);
        toInsert.put(LeGorafiContent.Tweets.Columns.USER_THUMBNAIL.getName(), user.profile_image_url);

        return toInsert;

    }

    public static Tweet inflate(Cursor cursor){

        Tweet tweet = new Tweet();

        tweet.id = cursor.getLong(cursor.getColumnIndex(LeGorafiContent.Tweets.Columns.ID.getName()));
        // The stored DATE column holds the timestamp that toContentValues computed.
        tweet.dateTimestamp = cursor.getLong(cursor.getColumnIndex(LeGorafiContent.Tweets.Columns.DATE.getName()));
        tweet.text = cursor.getString(cursor.getColumnIndex(LeGorafiContent.Tweets.Columns.TEXT.getName()));

        // A new User is built because only the flattened user columns are stored with the tweet.
        tweet.user = new User();
        tweet.user.name = cursor.getString(cursor.getColumnIndex(LeGorafiContent.Tweets.Columns.USER_NAME.getName()));
        tweet.user.screen_name = cursor.getString(cursor.getColumnIndex(LeGorafiContent.Tweets.Columns.USER_SCREEN_NAME.getName()));
        tweet.user.profile_image_url = cursor.getString(cursor.getColumnIndex(LeGorafiContent.Tweets.Columns.USER_THUMBNAIL.getName()));

        return tweet;
    }

}
