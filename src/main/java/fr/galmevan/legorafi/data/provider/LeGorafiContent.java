/*
 * Defines the SQLite schema and content URIs for four tables: articles, comments, tweets and
 * newsFeed. Each table has a nested class that only groups constants and static helpers. In each
 * one, a Columns enum reports a column's position through its ordinal, and a PROJECTION array
 * lists the same names in the same order, so a cursor built from that projection has each column
 * at the index getIndex reports. The same enum drives createTable, the per-table upgradeTable
 * step, and a prepared INSERT string whose placeholders bindValuesInBulkInsert fills from
 * ContentValues in matching order. Only the articles upgrade touches state outside the database,
 * setting a default-preferences flag when it recreates the table.
 */
package fr.galmevan.legorafi.data.provider;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import fr.galmevan.legorafi.config.Config;
import fr.galmevan.legorafi.data.provider.util.ColumnMetadata;

/**
 * Abstract with a private constructor, so only the nested table classes can extend it, since they
 * may call that constructor as members of this class; and each of them hides its own constructor
 * too.
 */
public abstract class LeGorafiContent {
    public static final Uri CONTENT_URI = Uri.parse(
            "content://fr.galmevan.legorafi.provider.LeGorafiProvider");

    /**
     * Private, so nothing outside this class can subclass or instantiate it.
     */
    private LeGorafiContent() {}

    /**
     * The articles table.
     */
    public static final class Articles extends LeGorafiContent {
        /**
         * Used when building the SQL and CONTENT_URI, but getBulkInsertString and the rebuild copy
         * in upgradeTable spell "articles" literally, so a rename has to change those strings as
         * well.
         */
        public static final String TABLE_NAME = "articles";
        /**
         * Follows the Android convention: the vnd.android.cursor.dir prefix describes a set of
         * rows, while TYPE_ELEM_TYPE, with vnd.android.cursor.item, describes a single row.
         */
        public static final String TYPE_DIR_TYPE =
                "vnd.android.cursor.dir/legorafi-articles";
        public static final String TYPE_ELEM_TYPE =
                "vnd.android.cursor.item/legorafi-articles";

        /**
         * Resolves to the simple class name, "Articles".
         */
        private static final String LOG_TAG = Articles.class.getSimpleName();
        /**
         * Concatenates the string form of the base URI, a slash and the table name, then parses
         * the result back into a Uri.
         */
        public static final Uri CONTENT_URI = Uri.parse(LeGorafiContent.CONTENT_URI + "/" + TABLE_NAME);
        /**
         * getIndex returns the ordinal, so reordering or inserting constants changes the indexes
         * reported. PROJECTION must then be changed the same way to keep those indexes equal to
         * cursor positions.
         */
        public enum Columns implements ColumnMetadata {
            /**
             * The declared type "integer" together with the table-level PRIMARY KEY on _id makes
             * this column SQLite's rowid alias, so an insert that leaves it out gets a new id
             * assigned.
             */
            ID("_id", "integer"),
            GUID("guid", "text"),
            TITLE("title", "text"),
            LINK("link", "text"),
            COMMENT_RSS("commentRss", "text"),
            DESCRIPTION("description", "text"),
            THUMBNAIL("thumbnail", "text"),
            MEDIUM_THUMBNAIL("mediumThumbnail", "text"),
            LARGE_THUMBNAIL("largeThumbnail", "text"),
            CONTENT("content", "text"),
            VIDEO_URL("videoUrl", "text"),
            CATEGORY("category", "text"),
            PUB_DATE("pubDate", "integer"),
            LAST_REFRESH_COMMENTS("lastRefreshComments", "integer");

            private final String name;
            private final String type;

            Columns(String name, String type) {
                this.name = name;
                this.type = type;
            }

            @Override
            public int getIndex() {
                // The ordinal is the zero-based declaration position; for example, TITLE gives 2,
                // which is also its slot in PROJECTION.
                return ordinal();
            }

            @Override
            public String getName() {
                return name;
            }

            @Override
            public String getType() {
                return type;
            }
        };

        /**
         * Lists the names in the same order as the Columns constants, so a query using this
         * projection puts each column at Columns.X.getIndex(); for example, PUB_DATE is at index
         * 12.
         */
        public static final String[] PROJECTION = {
                Columns.ID.getName(),
                Columns.GUID.getName(),
                Columns.TITLE.getName(),
                Columns.LINK.getName(),
                Columns.COMMENT_RSS.getName(),
                Columns.DESCRIPTION.getName(),
                Columns.THUMBNAIL.getName(),
                Columns.MEDIUM_THUMBNAIL.getName(),
                Columns.LARGE_THUMBNAIL.getName(),
                Columns.CONTENT.getName(),
                Columns.VIDEO_URL.getName(),
                Columns.CATEGORY.getName(),
                Columns.PUB_DATE.getName(),
                Columns.LAST_REFRESH_COMMENTS.getName()
        };

        /**
         * Private, so Articles is never instantiated; calling the outer private constructor is
         * allowed because Articles is nested in it.
         */
        private Articles() {
            super();
        }

        /**
         * Builds the CREATE TABLE statement from each constant's name and type, followed by a
         * table-level primary key on _id. A plain CREATE TABLE fails if the table already exists,
         * which is why the upgrade paths drop it first.
         */
        public static void createTable(SQLiteDatabase db) {
            String schemaCommand = "CREATE TABLE " + TABLE_NAME + " (" +
                    Columns.ID.getName() + " " + Columns.ID.getType() + ", " +
                    Columns.GUID.getName() + " " + Columns.GUID.getType() + ", " +
                    Columns.TITLE.getName() + " " + Columns.TITLE.getType() + ", " +
                    Columns.LINK.getName() + " " + Columns.LINK.getType() + ", " +
                    Columns.COMMENT_RSS.getName() + " " + Columns.COMMENT_RSS.getType() + ", " +
                    Columns.DESCRIPTION.getName() + " " + Columns.DESCRIPTION.getType() + ", " +
                    Columns.THUMBNAIL.getName() + " " + Columns.THUMBNAIL.getType() + ", " +
                    Columns.MEDIUM_THUMBNAIL.getName() + " " + Columns.MEDIUM_THUMBNAIL.getType() + ", " +
                    Columns.LARGE_THUMBNAIL.getName() + " " + Columns.LARGE_THUMBNAIL.getType() + ", " +
                    Columns.CONTENT.getName() + " " + Columns.CONTENT.getType() + ", " +
                    Columns.VIDEO_URL.getName() + " " + Columns.VIDEO_URL.getType() + ", " +
                    Columns.CATEGORY.getName() + " " + Columns.CATEGORY.getType() + ", " +
                    Columns.PUB_DATE.getName() + " " + Columns.PUB_DATE.getType() + ", " +
                    Columns.LAST_REFRESH_COMMENTS.getName() + " " + Columns.LAST_REFRESH_COMMENTS.getType() + ", " +
                    "PRIMARY KEY (" + Columns.ID.getName() + ")" +
                    ");";

            db.execSQL(schemaCommand);
            // Adds a secondary index named articles_guid on guid, so lookups filtering on guid
            // need not scan the whole table.
            db.execSQL("CREATE INDEX " + TABLE_NAME + "_guid on " + TABLE_NAME + "(" + Columns.GUID.getName() + ");");
        }

        /**
         * Brings the articles table from oldVersion up to the current schema. The local version is
         * moved forward as each rebuild step finishes, so later blocks see the state already
         * reached. Traced cases: old version 0 drops and recreates; 5 or 6 drops, recreates and
         * sets the preference flag; 7 or more passes only if it equals targetVersion, so 7 to 8
         * throws IllegalStateException.
         */
        public static void upgradeTable(Context context, SQLiteDatabase db, int oldVersion, int targetVersion) {
            // Logged on every call, whichever branch then runs; the other tables log only on their
            // reset path.
            Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to " + targetVersion + ", data will be lost!");
            int version = oldVersion;

            // Any version below 1, including negative ones, takes the plain reset path. The table
            // is dropped if present and recreated, with no preference change and no check against
            // targetVersion.
            if (version < 1) {
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
            } else {

                //Rebuild the table through a temporary copy
                if (version <= 4) {
                    // Creates the temporary table with 13 columns: every Columns constant except
                    // VIDEO_URL, in enum order.
                    String schemaCommand = "CREATE TABLE " + TABLE_NAME + "_tmp (" +
                            Columns.ID.getName() + " " + Columns.ID.getType() + ", " +
                            Columns.GUID.getName() + " " + Columns.GUID.getType() + ", " +
                            Columns.TITLE.getName() + " " + Columns.TITLE.getType() + ", " +
                            Columns.LINK.getName() + " " + Columns.LINK.getType() + ", " +
                            Columns.COMMENT_RSS.getName() + " " + Columns.COMMENT_RSS.getType() + ", " +
                            Columns.DESCRIPTION.getName() + " " + Columns.DESCRIPTION.getType() + ", " +
                            Columns.THUMBNAIL.getName() + " " + Columns.THUMBNAIL.getType() + ", " +
                            Columns.MEDIUM_THUMBNAIL.getName() + " " + Columns.MEDIUM_THUMBNAIL.getType() + ", " +
                            Columns.LARGE_THUMBNAIL.getName() + " " + Columns.LARGE_THUMBNAIL.getType() + ", " +
                            Columns.CONTENT.getName() + " " + Columns.CONTENT.getType() + ", " +
                            Columns.CATEGORY.getName() + " " + Columns.CATEGORY.getType() + ", " +
                            Columns.PUB_DATE.getName() + " " + Columns.PUB_DATE.getType() + ", " +
                            Columns.LAST_REFRESH_COMMENTS.getName() + " " + Columns.LAST_REFRESH_COMMENTS.getType() + ", " +
                            "PRIMARY KEY (" + Columns.ID.getName() + ")" +
                            ");";

                    db.execSQL(schemaCommand);
                    // Copies the rows by position. Twelve columns read from articles plus an
                    // empty-string literal supply the 13 values that the temporary table declares.
                    schemaCommand = "INSERT INTO  " + TABLE_NAME + "_tmp " +
                        "SELECT " + Columns.ID.getName() + " " + Columns.ID.getType() + ", " +
                        Columns.TITLE.getName() + " " + Columns.TITLE.getType() + ", " +
                        Columns.LINK.getName() + " " + Columns.LINK.getType() + ", " +
                        Columns.COMMENT_RSS.getName() + " " + Columns.COMMENT_RSS.getType() + ", " +
                        Columns.DESCRIPTION.getName() + " " + Columns.DESCRIPTION.getType() + ", " +
                        Columns.THUMBNAIL.getName() + " " + Columns.THUMBNAIL.getType() + ", " +
                        Columns.MEDIUM_THUMBNAIL.getName() + " " + Columns.MEDIUM_THUMBNAIL.getType() + ", " +
                        Columns.LARGE_THUMBNAIL.getName() + " " + Columns.LARGE_THUMBNAIL.getType() + ", " +
                        Columns.CONTENT.getName() + " " + Columns.CONTENT.getType() + ", " +
                        Columns.CATEGORY.getName() + " " + Columns.CATEGORY.getType() + ", " +
                        Columns.PUB_DATE.getName() + " " + Columns.PUB_DATE.getType() + ", " +
                        Columns.LAST_REFRESH_COMMENTS.getName() + " " + Columns.LAST_REFRESH_COMMENTS.getType() + ", " +
                        "'' FROM articles;";

                    db.execSQL(schemaCommand);
                    // The original table is dropped before the rename because the temporary table
                    // must take over the name articles.
                    db.execSQL("DROP TABLE " + TABLE_NAME + ";");
                    db.execSQL("ALTER TABLE " + TABLE_NAME + "_tmp RENAME TO " + TABLE_NAME + ";");
                    // Setting version to 4 sends this path into the next block as well, so for an
                    // old version from 1 to 4 the table just rebuilt is then dropped, recreated
                    // empty, and the flag is set.
                    version = 4;
                }

                //Recreate the table and flag that the articles need to be reloaded
                if (version <= 6) {
                    // Every old version from 1 to 6 ends here with an empty table in the current
                    // schema, built by createTable, so any stored rows are discarded.
                    db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                    createTable(db);

                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                    // commit writes the boolean under Config.PREFS_ARTICLES_UPDATE_AVAILABLE
                    // synchronously, so it is stored before the upgrade continues; its success
                    // result is not read.
                    prefs.edit().putBoolean(Config.PREFS_ARTICLES_UPDATE_AVAILABLE, true).commit();
                } else {
                    // Reached only when version is 7 or more. Since no step here migrates such a
                    // version, it is accepted only when it already equals targetVersion.
                    if (version != targetVersion) {
                        throw new IllegalStateException("Error upgrading the database to version " + targetVersion);
                    }
                }
            }
        }

        /**
         * Leaves _id out so SQLite assigns it. The 13 names and the 13 placeholders must stay in
         * the same order as the bind calls in bindValuesInBulkInsert.
         */
        static String getBulkInsertString() {
            return "INSERT INTO articles (" +
                    " " + Columns.GUID.getName() + "," +
                    " " + Columns.TITLE.getName() + "," +
                    " " + Columns.LINK.getName() + "," +
                    " " + Columns.COMMENT_RSS.getName() + "," +
                    " " + Columns.DESCRIPTION.getName() + "," +
                    " " + Columns.THUMBNAIL.getName() + "," +
                    " " + Columns.MEDIUM_THUMBNAIL.getName() + "," +
                    " " + Columns.LARGE_THUMBNAIL.getName() + "," +
                    " " + Columns.CONTENT.getName() + "," +
                    " " + Columns.VIDEO_URL.getName() + "," +
                    " " + Columns.CATEGORY.getName() + "," +
                    " " + Columns.PUB_DATE.getName() + "," +
                    " " + Columns.LAST_REFRESH_COMMENTS.getName() +
                    " ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        }

        /**
         * Fills the 13 placeholders for one row in column-list order; SQLite parameter indexes
         * start at 1, hence the starting value. Each text column falls back to an empty string
         * because bindString does not accept null, so a row without videoUrl stores "".
         */
        static void bindValuesInBulkInsert(SQLiteStatement bulkInsertStatement, ContentValues values) {
            int index = 1;
                bulkInsertStatement.bindString(index++, (values.getAsString(Columns.GUID.getName()) != null) ?
                        values.getAsString(Columns.GUID.getName()) : "");
                bulkInsertStatement.bindString(index++, (values.getAsString(Columns.TITLE.getName()) != null) ?
                        values.getAsString(Columns.TITLE.getName()) : "");
                bulkInsertStatement.bindString(index++, (values.getAsString(Columns.LINK.getName()) != null) ?
                        values.getAsString(Columns.LINK.getName()) : "");
                bulkInsertStatement.bindString(index++, (values.getAsString(Columns.COMMENT_RSS.getName()) != null) ?
                        values.getAsString(Columns.COMMENT_RSS.getName()) : "");
                bulkInsertStatement.bindString(index++, (values.getAsString(Columns.DESCRIPTION.getName()) != null) ?
                        values.getAsString(Columns.DESCRIPTION.getName()) : "");
                bulkInsertStatement.bindString(index++, (values.getAsString(Columns.THUMBNAIL.getName()) != null) ?
                        values.getAsString(Columns.THUMBNAIL.getName()) : "");
                bulkInsertStatement.bindString(index++, (values.getAsString(Columns.MEDIUM_THUMBNAIL.getName()) != null) ?
                        values.getAsString(Columns.MEDIUM_THUMBNAIL.getName()) : "");
                bulkInsertStatement.bindString(index++, (values.getAsString(Columns.LARGE_THUMBNAIL.getName()) != null) ?
                        values.getAsString(Columns.LARGE_THUMBNAIL.getName()) : "");
                bulkInsertStatement.bindString(index++, (values.getAsString(Columns.CONTENT.getName()) != null) ?
                        values.getAsString(Columns.CONTENT.getName()) : "");
                bulkInsertStatement.bindString(index++, (values.getAsString(Columns.VIDEO_URL.getName()) != null) ?
                        values.getAsString(Columns.VIDEO_URL.getName()) : "");
                bulkInsertStatement.bindString(index++, (values.getAsString(Columns.CATEGORY.getName()) != null) ?
                        values.getAsString(Columns.CATEGORY.getName()) : "");
                // getAsLong returns null when the key is missing or the value cannot be converted,
                // and unboxing that null for bindLong throws NullPointerException. Every row must
                // therefore carry pubDate and lastRefreshComments.
                bulkInsertStatement.bindLong(index++, values.getAsLong(Columns.PUB_DATE.getName()));
                bulkInsertStatement.bindLong(index++, values.getAsLong(Columns.LAST_REFRESH_COMMENTS.getName()));
        }
    }

    /**
     * The comments table.
     */
    public static final class Comments extends LeGorafiContent {
        /**
         * Like the articles name, this is also spelled literally in getBulkInsertString.
         */
        public static final String TABLE_NAME = "comments";
        public static final String TYPE_DIR_TYPE =
                "vnd.android.cursor.dir/legorafi-comments";
        public static final String TYPE_ELEM_TYPE =
                "vnd.android.cursor.item/legorafi-comments";

        private static final String LOG_TAG = Comments.class.getSimpleName();
        public static final Uri CONTENT_URI = Uri.parse(LeGorafiContent.CONTENT_URI + "/" + TABLE_NAME);
        /**
         * Declaration order fixes getIndex and must match PROJECTION; for example, CONTENT is
         * index 3.
         */
        public enum Columns implements ColumnMetadata {
            ID("_id", "integer"),
            /**
             * A plain integer column: no foreign-key clause is declared, so SQLite does not check
             * its values against another table.
             */
            ARTICLE_ID("article_id", "integer"),
            CREATOR("creator", "text"),
            CONTENT("content", "text"),
            PUB_DATE("pubDate", "integer");

            private final String name;
            private final String type;

            Columns(String name, String type) {
                this.name = name;
                this.type = type;
            }

            @Override
            public int getIndex() {
                return ordinal();
            }

            @Override
            public String getName() {
                return name;
            }

            @Override
            public String getType() {
                return type;
            }
        };

        /**
         * Lists the names in the same order as the Comments.Columns constants, so cursor positions
         * equal getIndex.
         */
        public static final String[] PROJECTION = {
                Columns.ID.getName(),
                Columns.ARTICLE_ID.getName(),
                Columns.CREATOR.getName(),
                Columns.CONTENT.getName(),
                Columns.PUB_DATE.getName()
        };

        /**
         * Private for the same reason as in Articles; Comments only holds constants and static
         * helpers.
         */
        private Comments() {
            super();
        }

        /**
         * Creates only the primary key on _id; unlike articles and newsFeed, no secondary index is
         * added.
         */
        public static void createTable(SQLiteDatabase db) {
            String schemaCommand = "CREATE TABLE " + TABLE_NAME + " (" +
                    Columns.ID.getName() + " " + Columns.ID.getType() + ", " +
                    Columns.ARTICLE_ID.getName() + " " + Columns.ARTICLE_ID.getType() + ", " +
                    Columns.CREATOR.getName() + " " + Columns.CREATOR.getType() + ", " +
                    Columns.CONTENT.getName() + " " + Columns.CONTENT.getType() + ", " +
                    Columns.PUB_DATE.getName() + " " + Columns.PUB_DATE.getType() + ", " +
                    "PRIMARY KEY (" + Columns.ID.getName() + ")" +
                    ");";
            db.execSQL(schemaCommand);
        }

        /**
         * Unlike the articles step, this one takes no Context and changes no preference.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int targetVersion) {
            int version = oldVersion;

            // Old versions below 1 drop the table if present and recreate it empty.
            if (version < 1) {
                Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to " + targetVersion + ", data will be lost!");
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
            } else {
                // For old versions from 1 up to targetVersion, the table and its rows are kept
                // unchanged; only an old version above the target is rejected, so 3 to 2 throws.
                if (version > targetVersion) {
                    throw new IllegalStateException("Error upgrading the database to version " + targetVersion);
                }
            }
        }

        /**
         * Leaves _id out so SQLite assigns it; the four placeholders take article_id, creator,
         * content and pubDate, in that order.
         */
        static String getBulkInsertString() {
            return "INSERT INTO comments (" +
                    " " + Columns.ARTICLE_ID.getName() + "," +
                    " " + Columns.CREATOR.getName() + "," +
                    " " + Columns.CONTENT.getName() + "," +
                    " " + Columns.PUB_DATE.getName() +
                    " ) VALUES (?, ?, ?, ?)";
        }

        /**
         * Binds the four values in the column order of getBulkInsertString. article_id and pubDate
         * must be present, because a null from getAsLong throws NullPointerException when unboxed;
         * a missing creator or content becomes "".
         */
        static void bindValuesInBulkInsert(SQLiteStatement bulkInsertStatement, ContentValues values) {
            int index = 1;
            bulkInsertStatement.bindLong(index++, values.getAsLong(Columns.ARTICLE_ID.getName()));
            bulkInsertStatement.bindString(index++, (values.getAsString(Columns.CREATOR.getName()) != null) ?
                    values.getAsString(Columns.CREATOR.getName()) : "");
            bulkInsertStatement.bindString(index++, (values.getAsString(Columns.CONTENT.getName()) != null) ?
                    values.getAsString(Columns.CONTENT.getName()) : "");
            bulkInsertStatement.bindLong(index++, values.getAsLong(Columns.PUB_DATE.getName()));
        }
    }

    /**
     * The tweets table.
     */
    public static final class Tweets extends LeGorafiContent {
        /**
         * Also spelled literally in this class's getBulkInsertString.
         */
        public static final String TABLE_NAME = "tweets";
        public static final String TYPE_DIR_TYPE =
                "vnd.android.cursor.dir/legorafi-tweets";
        public static final String TYPE_ELEM_TYPE =
                "vnd.android.cursor.item/legorafi-tweets";

        private static final String LOG_TAG = Tweets.class.getSimpleName();
        public static final Uri CONTENT_URI = Uri.parse(LeGorafiContent.CONTENT_URI + "/" + TABLE_NAME);
        /**
         * Declaration order fixes getIndex and must match PROJECTION; for example,
         * USER_SCREEN_NAME is index 4.
         */
        public enum Columns implements ColumnMetadata {
            ID("_id", "integer"),
            /**
             * Stored as an integer and bound with bindLong, so the input value must convert to a
             * long.
             */
            DATE("date", "integer"),
            TEXT("text", "text"),
            USER_NAME("user_name", "text"),
            USER_SCREEN_NAME("user_screen_name", "text"),
            USER_THUMBNAIL("user_thumbnail", "text");

            private final String name;
            private final String type;

            Columns(String name, String type) {
                this.name = name;
                this.type = type;
            }

            @Override
            public int getIndex() {
                return ordinal();
            }

            @Override
            public String getName() {
                return name;
            }

            @Override
            public String getType() {
                return type;
            }
        };

        /**
         * Lists the names in the same order as the Tweets.Columns constants, so cursor positions
         * equal getIndex.
         */
        public static final String[] PROJECTION = {
                Columns.ID.getName(),
                Columns.DATE.getName(),
                Columns.TEXT.getName(),
                Columns.USER_NAME.getName(),
                Columns.USER_SCREEN_NAME.getName(),
                Columns.USER_THUMBNAIL.getName()
        };

        private Tweets() {
            super();
        }

        /**
         * Creates only the primary key on _id, with no secondary index.
         */
        public static void createTable(SQLiteDatabase db) {
            String schemaCommand = "CREATE TABLE " + TABLE_NAME + " (" +
                    Columns.ID.getName() + " " + Columns.ID.getType() + ", " +
                    Columns.DATE.getName() + " " + Columns.DATE.getType() + ", " +
                    Columns.TEXT.getName() + " " + Columns.TEXT.getType() + ", " +
                    Columns.USER_NAME.getName() + " " + Columns.USER_NAME.getType() + ", " +
                    Columns.USER_SCREEN_NAME.getName() + " " + Columns.USER_SCREEN_NAME.getType() + ", " +
                    Columns.USER_THUMBNAIL.getName() + " " + Columns.USER_THUMBNAIL.getType() + ", " +
                    "PRIMARY KEY (" + Columns.ID.getName() + ")" +
                    ");";
            db.execSQL(schemaCommand);
        }

        /**
         * Follows the same rules as the comments step: a version below 1 resets the table, an old
         * version above targetVersion throws, and any other version leaves the table untouched.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int targetVersion) {
            int version = oldVersion;

            if (version < 1) {
                Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to " + targetVersion + ", data will be lost!");
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
            } else {
                if (version > targetVersion) {
                    throw new IllegalStateException("Error upgrading the database to version " + targetVersion);
                }
            }
        }

        /**
         * Unlike the other tables, _id is listed and bound explicitly, so each row keeps the id
         * given in its input values. An id already present violates the primary key, and that
         * insert fails.
         */
        static String getBulkInsertString() {
            return "INSERT INTO tweets (" +
                    " " + Columns.ID.getName() + "," +
                    " " + Columns.DATE.getName() + "," +
                    " " + Columns.TEXT.getName() + "," +
                    " " + Columns.USER_NAME.getName() + "," +
                    " " + Columns.USER_SCREEN_NAME.getName() + "," +
                    " " + Columns.USER_THUMBNAIL.getName() +
                    " ) VALUES (?, ?, ?, ?, ?, ?)";
        }

        /**
         * Six placeholders are bound in list order. _id and date must be present, since a null
         * from getAsLong throws when unboxed; any missing text column becomes "".
         */
        static void bindValuesInBulkInsert(SQLiteStatement bulkInsertStatement, ContentValues values) {
            int index = 1;
            bulkInsertStatement.bindLong(index++, values.getAsLong(Columns.ID.getName()));
            bulkInsertStatement.bindLong(index++, values.getAsLong(Columns.DATE.getName()));
            bulkInsertStatement.bindString(index++, (values.getAsString(Columns.TEXT.getName()) != null) ?
                    values.getAsString(Columns.TEXT.getName()) : "");
            bulkInsertStatement.bindString(index++, (values.getAsString(Columns.USER_NAME.getName()) != null) ?
                    values.getAsString(Columns.USER_NAME.getName()) : "");
            bulkInsertStatement.bindString(index++, (values.getAsString(Columns.USER_SCREEN_NAME.getName()) != null) ?
                    values.getAsString(Columns.USER_SCREEN_NAME.getName()) : "");
            bulkInsertStatement.bindString(index++, (values.getAsString(Columns.USER_THUMBNAIL.getName()) != null) ?
                    values.getAsString(Columns.USER_THUMBNAIL.getName()) : "");
        }
    }

    /**
     * The newsFeed table.
     */
    public static final class NewsFeed extends LeGorafiContent {
        /**
         * Also spelled literally in this class's getBulkInsertString.
         */
        public static final String TABLE_NAME = "newsFeed";
        public static final String TYPE_DIR_TYPE =
                "vnd.android.cursor.dir/legorafi-newsfeed";
        public static final String TYPE_ELEM_TYPE =
                "vnd.android.cursor.item/legorafi-newsfeed";

        private static final String LOG_TAG = NewsFeed.class.getSimpleName();
        public static final Uri CONTENT_URI = Uri.parse(LeGorafiContent.CONTENT_URI + "/" + TABLE_NAME);
        /**
         * Declaration order fixes getIndex and must match PROJECTION; for example, DATE is index
         * 3.
         */
        public enum Columns implements ColumnMetadata {
            ID("_id", "integer"),
            GUID("guid", "text"),
            TITLE("title", "text"),
            DATE("date", "integer"),
            DESCRIPTION("description", "text");

            private final String name;
            private final String type;

            Columns(String name, String type) {
                this.name = name;
                this.type = type;
            }

            @Override
            public int getIndex() {
                return ordinal();
            }

            @Override
            public String getName() {
                return name;
            }

            @Override
            public String getType() {
                return type;
            }
        };

        /**
         * Lists the names in the same order as the NewsFeed.Columns constants, so cursor positions
         * equal getIndex.
         */
        public static final String[] PROJECTION = {
                Columns.ID.getName(),
                Columns.GUID.getName(),
                Columns.TITLE.getName(),
                Columns.DATE.getName(),
                Columns.DESCRIPTION.getName()
        };

        private NewsFeed() {
            super();
        }

        /**
         * Builds the same kind of table as the others from its enum, then adds an index named
         * newsFeed_guid on guid, as the articles table does.
         */
        public static void createTable(SQLiteDatabase db) {
            String schemaCommand = "CREATE TABLE " + TABLE_NAME + " (" +
                    Columns.ID.getName() + " " + Columns.ID.getType() + ", " +
                    Columns.GUID.getName() + " " + Columns.GUID.getType() + ", " +
                    Columns.TITLE.getName() + " " + Columns.TITLE.getType() + ", " +
                    Columns.DATE.getName() + " " + Columns.DATE.getType() + ", " +
                    Columns.DESCRIPTION.getName() + " " + Columns.DESCRIPTION.getType() + ", " +
                    "PRIMARY KEY (" + Columns.ID.getName() + ")" +
                    ");";
            db.execSQL(schemaCommand);
            db.execSQL("CREATE INDEX " + TABLE_NAME + "_guid on " + TABLE_NAME + "(" + Columns.GUID.getName() + ");");
        }

        /**
         * Follows the same rules as the comments and tweets steps: a version below 1 resets the
         * table, a downgrade throws, and anything else keeps the stored rows.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int targetVersion) {
            int version = oldVersion;

            if (version < 1) {
                Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to " + targetVersion + ", data will be lost!");
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
            } else {
                if (version > targetVersion) {
                    throw new IllegalStateException("Error upgrading the database to version " + targetVersion);
                }
            }
        }

        /**
         * Leaves _id out so SQLite assigns it; the four placeholders take guid, title, date and
         * description, in that order.
         */
        static String getBulkInsertString() {
            return "INSERT INTO newsFeed (" +
                    " " + Columns.GUID.getName() + "," +
                    " " + Columns.TITLE.getName() + "," +
                    " " + Columns.DATE.getName() + "," +
                    " " + Columns.DESCRIPTION.getName() +
                    " ) VALUES (?, ?, ?, ?)";
        }

        /**
         * date is the only numeric value and must be present, or unboxing the null from getAsLong
         * throws. guid, title and description default to "" when missing.
         */
        static void bindValuesInBulkInsert(SQLiteStatement bulkInsertStatement, ContentValues values) {
            int index = 1;
            bulkInsertStatement.bindString(index++, (values.getAsString(Columns.GUID.getName()) != null) ?
                    values.getAsString(Columns.GUID.getName()) : "");
            bulkInsertStatement.bindString(index++, (values.getAsString(Columns.TITLE.getName()) != null) ?
                    values.getAsString(Columns.TITLE.getName()) : "");
            bulkInsertStatement.bindLong(index++, values.getAsLong(Columns.DATE.getName()));
            bulkInsertStatement.bindString(index++, (values.getAsString(Columns.DESCRIPTION.getName()) != null) ?
                    values.getAsString(Columns.DESCRIPTION.getName()) : "");
        }
    }
}
