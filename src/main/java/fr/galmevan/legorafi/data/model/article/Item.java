/*
 * Represents one article as it passes between setter-by-setter filling, the content provider and
 * Android components. toContentValues builds a provider row, inflate and inflateForFragment read
 * one back, and the Parcelable methods copy an Item between components. The raw pubDate string
 * becomes a timestamp only when a row is built, and only that timestamp is stored and read back.
 * updateLastRefreshComments keeps the stored comment-refresh time and the in-memory field in step,
 * keyed by the provider row id.
 */
package fr.galmevan.legorafi.data.model.article;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import fr.galmevan.legorafi.data.provider.LeGorafiContent;
import fr.galmevan.legorafi.util.DateUtils;

public class Item implements Parcelable {
    /**
     * Provider row id, set only by the inflate methods; a newly constructed Item keeps the default
     * 0.
     */
    public int _id;
    public String title;
    public String link;
    public String guid;
    public String commentsRss;
    public String description;
    /**
     * Three image sizes are kept separately; inflateForFragment loads only largethumbnail.
     */
    public String thumbnail;
    public String mediumthumbnail;
    public String largethumbnail;
    public String content;
    public String videoUrl;
    /**
     * Carried through parcels, but toContentValues never stores it and the inflate methods never
     * read it back.
     */
    public String videoImageUrl;
    /**
     * Raw date text as set on the item; the stored column holds pubDateTimestamp instead.
     */
    public String pubDate;
    public long pubDateTimestamp;
    /**
     * Filled only by inflate; toContentValues stores its argument, not this field.
     */
    public String category;
    /**
     * Starts at 0 and changes only through inflate or updateLastRefreshComments.
     */
    public long lastRefreshComments = 0;


    public Item() {}


    /**
     * Reads fields in exactly the order writeToParcel writes them, since a Parcel is read back by
     * position. Adding a field means inserting it at the same place in both methods.
     */
    private Item(Parcel in) {
        _id = in.readInt();
        title = in.readString();
        link = in.readString();
        guid = in.readString();
        commentsRss = in.readString();
        description = in.readString();
        thumbnail = in.readString();
        mediumthumbnail = in.readString();
        largethumbnail = in.readString();
        content = in.readString();
        videoUrl = in.readString();
        videoImageUrl = in.readString();
        pubDate = in.readString();
        pubDateTimestamp = in.readLong();
        category = in.readString();
        lastRefreshComments = in.readLong();
    }


    public void setTitle(String title) {
        this.title = title;
    }


    public void setLink(String link) {
        this.link = link;
    }


    public void setGuid(String guid) {
        this.guid = guid;
    }


    public void setCommentsRss(String commentsRss) {
        this.commentsRss = commentsRss;
    }


    public void setDescription(String description) {
        this.description = description;
    }


    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }


    public void setMediumthumbnail(String mediumthumbnail) {
        this.mediumthumbnail = mediumthumbnail;
    }


    public void setLargethumbnail(String largethumbnail) {
        this.largethumbnail = largethumbnail;
    }


    public void setContent(String content) {
        this.content = content;
    }


    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }


    public void setVideoImageUrl(String videoImageUrl) {
        this.videoImageUrl = videoImageUrl;
    }


    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }


    /**
     * True only when videoUrl is neither null nor empty.
     */
    public boolean hasVideo(){
        return !TextUtils.isEmpty(videoUrl);
    }


    /*******************************************************
     ***************** HELPERS ***********************
     *******************************************************/
    public ContentValues toContentValues(String category){
        // Recomputes and caches the timestamp from the raw pubDate each time, overwriting
        // pubDateTimestamp as a side effect.
        pubDateTimestamp = DateUtils.getCalendarFromRssDate(pubDate);

        ContentValues values = new ContentValues();
        // _id, videoImageUrl and the raw pubDate text are not put in the row; the category column
        // takes the method argument.
        values.put(LeGorafiContent.Articles.Columns.GUID.getName(), guid);
        values.put(LeGorafiContent.Articles.Columns.TITLE.getName(), title);
        values.put(LeGorafiContent.Articles.Columns.LINK.getName(), link);
        values.put(LeGorafiContent.Articles.Columns.COMMENT_RSS.getName(), commentsRss);
        values.put(LeGorafiContent.Articles.Columns.DESCRIPTION.getName(), description);
        values.put(LeGorafiContent.Articles.Columns.THUMBNAIL.getName(), thumbnail);
        values.put(LeGorafiContent.Articles.Columns.MEDIUM_THUMBNAIL.getName(), mediumthumbnail);
        values.put(LeGorafiContent.Articles.Columns.LARGE_THUMBNAIL.getName(), largethumbnail);
        values.put(LeGorafiContent.Articles.Columns.CONTENT.getName(), content);
        values.put(LeGorafiContent.Articles.Columns.VIDEO_URL.getName(), videoUrl);
        values.put(LeGorafiContent.Articles.Columns.CATEGORY.getName(), category);
        values.put(LeGorafiContent.Articles.Columns.PUB_DATE.getName(), pubDateTimestamp);
        values.put(LeGorafiContent.Articles.Columns.LAST_REFRESH_COMMENTS.getName(), lastRefreshComments);
        return values;
    }


    /**
     * Builds an Item from the cursor's current row, so the caller must have moved the cursor onto
     * a row first. Every named column must be in the cursor's projection. pubDate, videoImageUrl
     * and mediumthumbnail-independent fields are set as stored; the raw pubDate string stays null.
     */
    public static Item inflate(Cursor cursor){
        Item article = new Item();
        article._id = cursor.getInt(cursor.getColumnIndex(LeGorafiContent.Articles.Columns.ID.getName()));
        article.guid = cursor.getString(cursor.getColumnIndex(LeGorafiContent.Articles.Columns.GUID.getName()));
        article.title = cursor.getString(cursor.getColumnIndex(LeGorafiContent.Articles.Columns.TITLE.getName()));
        article.link = cursor.getString(cursor.getColumnIndex(LeGorafiContent.Articles.Columns.LINK.getName()));
        article.commentsRss = cursor.getString(cursor.getColumnIndex(LeGorafiContent.Articles.Columns.COMMENT_RSS.getName()));
        article.description = cursor.getString(cursor.getColumnIndex(LeGorafiContent.Articles.Columns.DESCRIPTION.getName()));
        article.thumbnail = cursor.getString(cursor.getColumnIndex(LeGorafiContent.Articles.Columns.THUMBNAIL.getName()));
        article.mediumthumbnail = cursor.getString(cursor.getColumnIndex(LeGorafiContent.Articles.Columns.MEDIUM_THUMBNAIL.getName()));
        article.largethumbnail = cursor.getString(cursor.getColumnIndex(LeGorafiContent.Articles.Columns.LARGE_THUMBNAIL.getName()));
        article.content = cursor.getString(cursor.getColumnIndex(LeGorafiContent.Articles.Columns.CONTENT.getName()));
        article.videoUrl = cursor.getString(cursor.getColumnIndex(LeGorafiContent.Articles.Columns.VIDEO_URL.getName()));
        article.category = cursor.getString(cursor.getColumnIndex(LeGorafiContent.Articles.Columns.CATEGORY.getName()));
        article.pubDateTimestamp = cursor.getLong(cursor.getColumnIndex(LeGorafiContent.Articles.Columns.PUB_DATE.getName()));
        article.lastRefreshComments = cursor.getLong(cursor.getColumnIndex(LeGorafiContent.Articles.Columns.LAST_REFRESH_COMMENTS.getName()));
        return article;
    }


    /**
     * Same as inflate except that thumbnail, mediumthumbnail and category are not read and stay
     * null, so the cursor may omit those columns.
     */
    public static Item inflateForFragment(Cursor cursor) {
        Item article = new Item();
        article._id = cursor.getInt(cursor.getColumnIndex(LeGorafiContent.Articles.Columns.ID.getName()));
        article.guid = cursor.getString(cursor.getColumnIndex(LeGorafiContent.Articles.Columns.GUID.getName()));
        article.title = cursor.getString(cursor.getColumnIndex(LeGorafiContent.Articles.Columns.TITLE.getName()));
        article.link = cursor.getString(cursor.getColumnIndex(LeGorafiContent.Articles.Columns.LINK.getName()));
        article.commentsRss = cursor.getString(cursor.getColumnIndex(LeGorafiContent.Articles.Columns.COMMENT_RSS.getName()));
        article.description = cursor.getString(cursor.getColumnIndex(LeGorafiContent.Articles.Columns.DESCRIPTION.getName()));
        article.largethumbnail = cursor.getString(cursor.getColumnIndex(LeGorafiContent.Articles.Columns.LARGE_THUMBNAIL.getName()));
        article.content = cursor.getString(cursor.getColumnIndex(LeGorafiContent.Articles.Columns.CONTENT.getName()));
        article.videoUrl = cursor.getString(cursor.getColumnIndex(LeGorafiContent.Articles.Columns.VIDEO_URL.getName()));
        article.pubDateTimestamp = cursor.getLong(cursor.getColumnIndex(LeGorafiContent.Articles.Columns.PUB_DATE.getName()));
        article.lastRefreshComments = cursor.getLong(cursor.getColumnIndex(LeGorafiContent.Articles.Columns.LAST_REFRESH_COMMENTS.getName()));
        return article;
    }


    /**
     * Writes the new time to the single row addressed by the article URI plus _id, then mirrors it
     * in the field. Example: with _id 42, "42" is appended as the last path segment of
     * CONTENT_URI. _id must come from an inflated cursor row, since a new Item has _id 0.
     */
    public void updateLastRefreshComments(Context context, long lastRefresh){
        Uri uri = LeGorafiContent.Articles.CONTENT_URI;
        uri = Uri.withAppendedPath(uri, String.valueOf(_id));

        ContentValues values = new ContentValues();
        values.put(LeGorafiContent.Articles.Columns.LAST_REFRESH_COMMENTS.getName(), lastRefresh);
        // Null selection and arguments: the row is chosen only by the id in the URI.
        context.getContentResolver().update(uri, values, null, null);

        // Set after the provider write, so the object matches the stored row.
        this.lastRefreshComments = lastRefresh;
    }


    /**
     * Required by Parcelable; the framework uses it to rebuild single Items and Item arrays from a
     * parcel.
     */
    public static Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>() {
        public Item createFromParcel(Parcel in) {
            return new Item(in);
        }
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };

    @Override
    public int describeContents() {
        // The parcel carries no file descriptors, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor field for field. Example: swapping title and
        // link here would swap them in every rebuilt Item.
        dest.writeInt(_id);
        dest.writeString(title);
        dest.writeString(link);
        dest.writeString(guid);
        dest.writeString(commentsRss);
        dest.writeString(description);
        dest.writeString(thumbnail);
        dest.writeString(mediumthumbnail);
        dest.writeString(largethumbnail);
        dest.writeString(content);
        dest.writeString(videoUrl);
        dest.writeString(videoImageUrl);
        dest.writeString(pubDate);
        dest.writeLong(pubDateTimestamp);
        dest.writeString(category);
        dest.writeLong(lastRefreshComments);
    }
}
