/*
 * Exercises the articles and comments content provider through the application's ContentResolver.
 * A category URI filters rows, bulk inserts keep each row's own category, and updates and deletes
 * by id affect one row and notify observers. A comment delete honours its selection, and opening a
 * version-6 database empties the articles and flags a reload. Rows are built through
 * Item.toContentValues and read back by small query helpers.
 */
package fr.galmevan.legorafi.data.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fr.galmevan.legorafi.data.model.article.Item;
import fr.galmevan.legorafi.data.model.categories.Category;
import fr.galmevan.legorafi.helpers.CategoriesHelper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LeGorafiProviderTest {

    private final ContentResolver mResolver = RuntimeEnvironment.getApplication().getContentResolver();
    private final Category mFrance = CategoriesHelper.getCategories().get(1);
    private final Category mCulture = CategoriesHelper.getCategories().get(3);

    /**
     * Builds insert values for an article with only its guid, a title derived from it and a
     * pubDate set. The category argument is the category value the row is stored under.
     */
    private static ContentValues article(String guid, String category, String pubDate) {
        Item item = new Item();
        item.guid = guid;
        item.title = "Titre " + guid;
        item.pubDate = pubDate;
        return item.toContentValues(category);
    }

    private List<String> titles(Uri uri) {
        Cursor cursor = mResolver.query(uri, new String[] {"title"}, null, null, "pubDate DESC");
        List<String> titles = new ArrayList<String>();
        while (cursor.moveToNext()) {
            titles.add(cursor.getString(0));
        }
        cursor.close();
        return titles;
    }

    private long idOf(String guid) {
        // Expects the guid to exist; with an empty cursor, getLong throws.
        Cursor cursor = mResolver.query(LeGorafiContent.Articles.CONTENT_URI, new String[] {"_id"}, "guid = ?",
                new String[] {guid}, null);
        cursor.moveToFirst();
        long id = cursor.getLong(0);
        cursor.close();
        return id;
    }

    @Test
    public void categoryUriFiltersAndBulkInsertKeepsTheValuesCategory() {
        // All three rows go through the France URI, but c carries category "4". c ends up under
        // Culture, which shows that bulkInsert stores each row's own category rather than the
        // URI's.
        int inserted = mResolver.bulkInsert(CategoriesHelper.getCategoryUri(mFrance), new ContentValues[] {
                article("a", "2", "Sun, 02 Mar 2014 10:00:00 +0100"),
                article("b", "2", "Mon, 03 Mar 2014 10:00:00 +0100"),
                article("c", "4", "Sat, 01 Mar 2014 10:00:00 +0100")});

        assertEquals(3, inserted);
        assertEquals(List.of("Titre b", "Titre a"), titles(CategoriesHelper.getCategoryUri(mFrance)));
        assertEquals(List.of("Titre c"), titles(CategoriesHelper.getCategoryUri(mCulture)));
        assertEquals(3, titles(LeGorafiContent.Articles.CONTENT_URI).size());
        // A category URI reports the directory type; the articles URI with an id appended reports
        // the single-item type.
        assertEquals(LeGorafiContent.Articles.TYPE_DIR_TYPE, mResolver.getType(CategoriesHelper.getCategoryUri(mFrance)));
        assertEquals(LeGorafiContent.Articles.TYPE_ELEM_TYPE,
                mResolver.getType(Uri.withAppendedPath(LeGorafiContent.Articles.CONTENT_URI, "1")));
    }

    @Test
    public void updateAndDeleteByIdTouchOnlyThatRowAndNotifyTheCategoryLoaders() {
        mResolver.bulkInsert(LeGorafiContent.Articles.CONTENT_URI, new ContentValues[] {
                article("a", "2", "Sun, 02 Mar 2014 10:00:00 +0100"),
                article("b", "2", "Mon, 03 Mar 2014 10:00:00 +0100")});
        // A cursor on the France URI, as a loader would hold; its observer counts change
        // notifications.
        Cursor loaderCursor = mResolver.query(CategoriesHelper.getCategoryUri(mFrance), null, null, null, null);
        final int[] changes = {0};
        loaderCursor.registerContentObserver(new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changes[0]++;
            }
        });

        Item item = new Item();
        item._id = (int) idOf("a");
        // Writes through the provider by the item's _id, so only a's row may change; b must keep
        // 0.
        item.updateLastRefreshComments(RuntimeEnvironment.getApplication(), 1234L);

        Cursor cursor = mResolver.query(LeGorafiContent.Articles.CONTENT_URI, new String[] {"guid", "lastRefreshComments"},
                null, null, "guid");
        cursor.moveToFirst();
        assertEquals(1234L, cursor.getLong(1));
        cursor.moveToNext();
        assertEquals(0L, cursor.getLong(1));
        cursor.close();

        assertEquals(1, mResolver.delete(Uri.withAppendedPath(LeGorafiContent.Articles.CONTENT_URI, String.valueOf(idOf("b"))),
                null, null));
        assertEquals(List.of("Titre a"), titles(CategoriesHelper.getCategoryUri(mFrance)));
        // The looper is idled so that any posted change notification reaches the observer before
        // the count is checked.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(changes[0] > 0);
    }

    @Test
    public void commentsAreDeletedByTheirArticleSelection() {
        ContentValues comment = new ContentValues();
        // Two comments that differ only in article_id, 5 and 6; the copy constructor starts other
        // from the same values.
        comment.put("article_id", 5);
        comment.put("creator", "Martine");
        comment.put("content", "Bravo");
        comment.put("pubDate", 1L);
        ContentValues other = new ContentValues(comment);
        other.put("article_id", 6);
        mResolver.bulkInsert(LeGorafiContent.Comments.CONTENT_URI, new ContentValues[] {comment, other});

        // The selection is applied, so only article 5's comment goes and delete returns 1.
        assertEquals(1, mResolver.delete(LeGorafiContent.Comments.CONTENT_URI, "article_id='5'", null));
        Cursor cursor = mResolver.query(LeGorafiContent.Comments.CONTENT_URI, LeGorafiContent.Comments.PROJECTION, null, null, null);
        cursor.moveToFirst();
        assertEquals(1, cursor.getCount());
        // Index 1 of Comments.PROJECTION must hold article_id, which is 6 for the remaining
        // comment.
        assertEquals(6, cursor.getInt(1));
        cursor.close();
    }

    @Test
    public void upgradeFromVersionSixEmptiesArticlesAndAsksForAReload() {
        // Builds a version-6 legorafi.db by hand, holding one article, before the provider opens
        // it.
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("legorafi.db", 0, null);
        LeGorafiContent.Articles.createTable(db);
        LeGorafiContent.Comments.createTable(db);
        LeGorafiContent.Tweets.createTable(db);
        LeGorafiContent.NewsFeed.createTable(db);
        db.insert("articles", null, article("old", "1", "Sun, 02 Mar 2014 10:00:00 +0100"));
        db.setVersion(6);
        db.close();

        // The first query through the provider opens the old database, which must leave no
        // articles and set articles_update_available.
        assertEquals(0, titles(LeGorafiContent.Articles.CONTENT_URI).size());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("articles_update_available", false));
    }
}
