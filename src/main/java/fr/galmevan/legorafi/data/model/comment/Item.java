/*
 * Converts one comment between its parsed form and a database row. toContentValues parses the
 * string pubDate into pubDateTimestamp and builds a row for a given article. inflate rebuilds an
 * Item from a cursor row; it fills pubDateTimestamp but leaves pubDate null.
 */
package fr.galmevan.legorafi.data.model.comment;

import android.content.ContentValues;
import android.database.Cursor;

import fr.galmevan.legorafi.data.provider.LeGorafiContent;
import fr.galmevan.legorafi.util.DateUtils;

import java.io.Serializable;

public class Item implements Serializable{

    // index
    public int _id;

    public int articleId;

    public String pubDate;

    public long pubDateTimestamp;

    public String creator;

    public String content;

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Changes this object as well as building the row, because the parsed timestamp is also kept
     * in pubDateTimestamp.
     */
    public ContentValues toContentValues(long articleId){

        pubDateTimestamp = DateUtils.getCalendarFromRssDate(pubDate);

        ContentValues toInsert = new ContentValues();

        // The articleId argument is written here, not the field of the same name, and the field is
        // left unchanged.
        toInsert.put(LeGorafiContent.Comments.Columns.ARTICLE_ID.getName(), articleId);
        toInsert.put(LeGorafiContent.Comments.Columns.CREATOR.getName(), creator);
        toInsert.put(LeGorafiContent.Comments.Columns.PUB_DATE.getName(), pubDateTimestamp);
        toInsert.put(LeGorafiContent.Comments.Columns.CONTENT.getName(), content);

        return toInsert;

    }

    /**
     * Each column is looked up by name, so the cursor must hold every column read below and be
     * positioned on a row.
     */
    public static Item inflate(Cursor cursor){

        Item comment = new Item();

        comment._id = cursor.getInt(cursor.getColumnIndex(LeGorafiContent.Comments.Columns.ID.getName()));
        comment.articleId = cursor.getInt(cursor.getColumnIndex(LeGorafiContent.Comments.Columns.ARTICLE_ID.getName()));
        comment.creator = cursor.getString(cursor.getColumnIndex(LeGorafiContent.Comments.Columns.CREATOR.getName()));
        // The PUB_DATE column holds the timestamp that toContentValues computed, so only the
        // numeric form comes back.
        comment.pubDateTimestamp = cursor.getLong(cursor.getColumnIndex(LeGorafiContent.Comments.Columns.PUB_DATE.getName()));
        comment.content = cursor.getString(cursor.getColumnIndex(LeGorafiContent.Comments.Columns.CONTENT.getName()));

        return comment;
    }

}
