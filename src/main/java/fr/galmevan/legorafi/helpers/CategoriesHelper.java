/*
 * Defines the fixed set of article categories and turns a category into a content URI and a cursor
 * loader over its articles. getLoaderForArticle builds its URI through getCategoryUri, so both use
 * the same path scheme, and the URI is queried with a fixed column list sorted newest first. The
 * category list is filled once when the class loads and is never rebuilt.
 */
package fr.galmevan.legorafi.helpers;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import fr.galmevan.legorafi.data.model.categories.Category;
import fr.galmevan.legorafi.data.provider.LeGorafiContent;

import java.util.ArrayList;

public class CategoriesHelper {

    /**
     * Built once in the static block below. getCategories returns this same instance, so any
     * change a caller makes is seen by every later caller.
     */
    private static final ArrayList<Category> mCategories = new ArrayList<Category>(8);

    static {
        mCategories.add(new Category("1", "À la une", "/legorafi/home"));
        mCategories.add(new Category("2", "France", "/legorafi/category/france"));
        mCategories.add(new Category("3", "Monde libre", "/legorafi/category/monde-libre"));
        mCategories.add(new Category("4", "Culture", "/legorafi/category/culture"));
        mCategories.add(new Category("5", "People", "/legorafi/category/people"));
        mCategories.add(new Category("6", "Sciences", "/legorafi/category/sciences"));
        mCategories.add(new Category("7", "Hi-Tech", "/legorafi/category/hi-tech"));
        mCategories.add(new Category("8", "Sports", "/legorafi/category/sports"));
    }

    private CategoriesHelper() {
    }

    /**
     * Returns the shared list itself, not a new list.
     */
    public static ArrayList<Category> getCategories() {
        return mCategories;
    }

    public static Uri getCategoryUri(Category category) {
        // Appends "/category/" and the category id to the articles URI. For example, category "3"
        // gives CONTENT_URI + "/category/3".
        return Uri.parse(LeGorafiContent.Articles.CONTENT_URI + "/" + "category" + "/"	+ category.id);
    }

    public static Loader<Cursor> getLoaderForArticle(Context context, Category category) {
        Uri uri = CategoriesHelper.getCategoryUri(category);
        // Columns the loader's cursor exposes. A reader that asks the cursor for any other column
        // index gets nothing for it.
        String[] projection = new String[] {LeGorafiContent.Articles.Columns.ID.getName(),
                LeGorafiContent.Articles.Columns.GUID.getName(), LeGorafiContent.Articles.Columns.TITLE.getName(),
                LeGorafiContent.Articles.Columns.LINK.getName(), LeGorafiContent.Articles.Columns.COMMENT_RSS.getName(),
                LeGorafiContent.Articles.Columns.DESCRIPTION.getName(), LeGorafiContent.Articles.Columns.LARGE_THUMBNAIL.getName(),
                LeGorafiContent.Articles.Columns.CONTENT.getName(), LeGorafiContent.Articles.Columns.VIDEO_URL.getName(),
                LeGorafiContent.Articles.Columns.PUB_DATE.getName(),
                LeGorafiContent.Articles.Columns.LAST_REFRESH_COMMENTS.getName()};
        // Sorts by publication date descending, so position 0 is the most recent article.
        String order = LeGorafiContent.Articles.Columns.PUB_DATE.getName() + " DESC";
        // No selection is passed, so filtering by category comes only from the URI path.
        return new CursorLoader(context, uri, projection, null, null, order);
    }
}
