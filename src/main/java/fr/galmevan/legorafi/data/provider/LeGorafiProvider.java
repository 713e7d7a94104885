/*
 * Maps content URIs onto the four tables of LeGorafiContent and runs queries, inserts, bulk
 * inserts, updates and deletes on one SQLite database opened through a helper. Each URI is matched
 * to a code; the code divided by three picks the table from the parallel arrays TABLES,
 * TABLE_URIS, DIR_TYPES and ELEM_TYPES. The remainder says whether the URI names a whole table,
 * one row id or, for articles, one category. Row and category URIs become an extra WHERE clause
 * plus a leading selection argument, and every write notifies the URI it came through.
 */
package fr.galmevan.legorafi.data.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

/**
 * The content provider over the tables of {@link LeGorafiContent}.
 */
public class LeGorafiProvider extends ContentProvider {

    private static final String AUTHORITY = LeGorafiContent.CONTENT_URI.getAuthority();
    private static final String DATABASE_NAME = "legorafi.db";
    /**
     * Raising this makes the helper call onUpgrade on an existing database, which passes the old
     * and new versions to each table's upgrade method.
     */
    private static final int DATABASE_VERSION = 7;

    /**
     * Match codes are 3 x the table's index, plus 1 for one row by id, plus 2 for one category.
     */
    private static final int ARTICLES = 0;
    private static final int ARTICLES_ID = 1;
    private static final int ARTICLES_CATEGORY = 2;
    private static final int COMMENTS = 3;
    private static final int COMMENTS_ID = 4;
    /**
     * Codes 5 and 8 are never registered, because only articles have a category URI; every code
     * must keep index * 3 as its base so that match / 3 stays a valid index into the arrays below.
     */
    private static final int TWEETS = 6;
    private static final int TWEETS_ID = 7;
    private static final int NEWS_FEED = 9;
    private static final int NEWS_FEED_ID = 10;

    /**
     * The four arrays are indexed by match / 3 and must list the tables in the same order:
     * articles, comments, tweets, news feed.
     */
    private static final String[] TABLES = {LeGorafiContent.Articles.TABLE_NAME,
            LeGorafiContent.Comments.TABLE_NAME, LeGorafiContent.Tweets.TABLE_NAME,
            LeGorafiContent.NewsFeed.TABLE_NAME};
    private static final Uri[] TABLE_URIS = {LeGorafiContent.Articles.CONTENT_URI,
            LeGorafiContent.Comments.CONTENT_URI, LeGorafiContent.Tweets.CONTENT_URI,
            LeGorafiContent.NewsFeed.CONTENT_URI};
    private static final String[] DIR_TYPES = {LeGorafiContent.Articles.TYPE_DIR_TYPE,
            LeGorafiContent.Comments.TYPE_DIR_TYPE, LeGorafiContent.Tweets.TYPE_DIR_TYPE,
            LeGorafiContent.NewsFeed.TYPE_DIR_TYPE};
    private static final String[] ELEM_TYPES = {LeGorafiContent.Articles.TYPE_ELEM_TYPE,
            LeGorafiContent.Comments.TYPE_ELEM_TYPE, LeGorafiContent.Tweets.TYPE_ELEM_TYPE,
            LeGorafiContent.NewsFeed.TYPE_ELEM_TYPE};

    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // # matches only a numeric segment and * matches any segment, so articles/12 and
        // articles/category/x resolve to different codes.
        sUriMatcher.addURI(AUTHORITY, "articles", ARTICLES);
        sUriMatcher.addURI(AUTHORITY, "articles/#", ARTICLES_ID);
        sUriMatcher.addURI(AUTHORITY, "articles/category/*", ARTICLES_CATEGORY);
        sUriMatcher.addURI(AUTHORITY, "comments", COMMENTS);
        sUriMatcher.addURI(AUTHORITY, "comments/#", COMMENTS_ID);
        sUriMatcher.addURI(AUTHORITY, "tweets", TWEETS);
        sUriMatcher.addURI(AUTHORITY, "tweets/#", TWEETS_ID);
        sUriMatcher.addURI(AUTHORITY, "newsFeed", NEWS_FEED);
        sUriMatcher.addURI(AUTHORITY, "newsFeed/#", NEWS_FEED_ID);
    }

    private DatabaseHelper mDatabaseHelper;

    private static class DatabaseHelper extends SQLiteOpenHelper {

        private final Context mContext;

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            mContext = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when no database file exists yet; each table creates itself.
            LeGorafiContent.Articles.createTable(db);
            LeGorafiContent.Comments.createTable(db);
            LeGorafiContent.Tweets.createTable(db);
            LeGorafiContent.NewsFeed.createTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only the articles upgrade receives the context; the other tables upgrade from the
            // database and versions alone.
            LeGorafiContent.Articles.upgradeTable(mContext, db, oldVersion, newVersion);
            LeGorafiContent.Comments.upgradeTable(db, oldVersion, newVersion);
            LeGorafiContent.Tweets.upgradeTable(db, oldVersion, newVersion);
            LeGorafiContent.NewsFeed.upgradeTable(db, oldVersion, newVersion);
        }
    }

    @Override
    public boolean onCreate() {
        // The database is not opened here; the helper opens it on the first getReadableDatabase or
        // getWritableDatabase call.
        mDatabaseHelper = new DatabaseHelper(getContext());
        return true;
    }

    /**
     * The open database, for statements the URIs don't cover (ArticlesRequest trims with it).
     */
    public SQLiteDatabase getDatabase(Context context) {
        // The context argument is not used.
        return mDatabaseHelper.getWritableDatabase();
    }

    private static int match(Uri uri) {
        // An unregistered URI fails here with IllegalArgumentException, before its code could be
        // used as an array index.
        int match = sUriMatcher.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return match;
    }

    /**
     * Adds the row or category filter that the URI carries to the caller's selection.
     */
    private static String whereWithUri(int match, Uri uri, String selection) {
        // The URI's filter goes first: an articles/12 URI with selection "x = 1" gives "(_id = ?)
        // AND (x = 1)". concatenateWhere returns only the URI clause when the selection is empty.
        if (match == ARTICLES_CATEGORY) {
            return DatabaseUtils.concatenateWhere(LeGorafiContent.Articles.Columns.CATEGORY.getName() + " = ?", selection);
        } else if (match % 3 == 1) {
            return DatabaseUtils.concatenateWhere("_id = ?", selection);
        }
        return selection;
    }

    private static String[] argsWithUri(int match, Uri uri, String[] selectionArgs) {
        // The URI's last segment goes first so that it lines up with the first ? placed by
        // whereWithUri; for example, articles/12 with args {"a"} gives {"12", "a"}.
        if (match == ARTICLES_CATEGORY || match % 3 == 1) {
            String[] uriArgs = {uri.getLastPathSegment()};
            return selectionArgs == null ? uriArgs : DatabaseUtils.appendSelectionArgs(uriArgs, selectionArgs);
        }
        return selectionArgs;
    }

    @Override
    public String getType(Uri uri) {
        int match = match(uri);
        // For articles/12 the code is 1: remainder 1 picks ELEM_TYPES, and 1 / 3 = 0 picks the
        // articles entry. Category URIs have remainder 2 and report the directory type.
        return (match % 3 == 1 ? ELEM_TYPES : DIR_TYPES)[match / 3];
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = match(uri);
        // Grouping and having are never passed, so only the URI filter, the caller's selection and
        // the sort order shape the result.
        Cursor cursor = mDatabaseHelper.getReadableDatabase().query(TABLES[match / 3], projection,
                whereWithUri(match, uri, selection), argsWithUri(match, uri, selectionArgs), null, null, sortOrder);
        // Any write to the table reaches loaders on its sub-URIs, such as one category.
        cursor.setNotificationUri(getContext().getContentResolver(), TABLE_URIS[match / 3]);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = match(uri);
        // A row or category URI still inserts into the whole table; its id or category segment is
        // ignored here.
        long id = mDatabaseHelper.getWritableDatabase().insert(TABLES[match / 3], null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        // The returned URI is built on the table URI, not on the URI passed in.
        return ContentUris.withAppendedId(TABLE_URIS[match / 3], id);
    }

    /**
     * Inserts every row with the table's prepared statement, in one transaction.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int match = match(uri);
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        // If any bind or insert throws, endTransaction runs without setTransactionSuccessful, and
        // every row of this call is rolled back.
        db.beginTransaction();
        try {
            SQLiteStatement statement;
            // match / 3 picks the table's statement; index 3 and anything else fall through to the
            // news feed.
            switch (match / 3) {
                case 0:
                    statement = db.compileStatement(LeGorafiContent.Articles.getBulkInsertString());
                    break;
                case 1:
                    statement = db.compileStatement(LeGorafiContent.Comments.getBulkInsertString());
                    break;
                case 2:
                    statement = db.compileStatement(LeGorafiContent.Tweets.getBulkInsertString());
                    break;
                default:
                    statement = db.compileStatement(LeGorafiContent.NewsFeed.getBulkInsertString());
                    break;
            }
            for (ContentValues value : values) {
                // Clearing stops values bound for the previous row from reaching a column that
                // this row leaves unset.
                statement.clearBindings();
                switch (match / 3) {
                    case 0:
                        LeGorafiContent.Articles.bindValuesInBulkInsert(statement, value);
                        break;
                    case 1:
                        LeGorafiContent.Comments.bindValuesInBulkInsert(statement, value);
                        break;
                    case 2:
                        LeGorafiContent.Tweets.bindValuesInBulkInsert(statement, value);
                        break;
                    default:
                        LeGorafiContent.NewsFeed.bindValuesInBulkInsert(statement, value);
                        break;
                }
                statement.executeInsert();
            }
            statement.close();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Notifies once after the commit, not once per row.
        getContext().getContentResolver().notifyChange(uri, null);
        // Returns the length of the array, not a count of inserted rows.
        return values.length;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = match(uri);
        // The URI's row or category filter narrows the update, so an articles/12 URI changes at
        // most row 12.
        int count = mDatabaseHelper.getWritableDatabase().update(TABLES[match / 3], values,
                whereWithUri(match, uri, selection), argsWithUri(match, uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = match(uri);
        // On a plain table URI, a null or empty selection deletes every row of the table.
        int count = mDatabaseHelper.getWritableDatabase().delete(TABLES[match / 3],
                whereWithUri(match, uri, selection), argsWithUri(match, uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
