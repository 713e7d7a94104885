/*
 * Finds the row position of an article in a cursor by scanning every row and comparing its guid
 * with the given id.
 */
package fr.galmevan.legorafi.helpers;

import android.database.Cursor;

import fr.galmevan.legorafi.data.provider.LeGorafiContent;

public class ArticlesHelper {

    private ArticlesHelper() {

    }

    /**
     * Moves the cursor as a side effect and leaves it on the matching row, or on the last row when
     * nothing matches. Returns 0 both when the first row matches and when none does, including an
     * empty cursor.
     */
    public static int getArticlePositionInCursor(Cursor cursor, String articleId) {
        int count = cursor.getCount();
        int columnIndex = cursor.getColumnIndex(LeGorafiContent.Articles.Columns.GUID.getName());
        for (int i = 0; i < count; i++) {
            cursor.moveToPosition(i);
            String guid = cursor.getString(columnIndex);
            if (articleId.equals(guid)) {
                return i;
            }
        }
        return 0;
    }
}
