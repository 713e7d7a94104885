/*
 * Stores a string array in a private SharedPreferences file as one size entry plus one string per
 * index, and reads it back by the same keys. A load finds data only under the same file name and
 * array name used for the save.
 */
package fr.galmevan.legorafi.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Saves string arrays in a named preferences file: the size under "NAME_size" and each entry
 * under "NAME_INDEX".
 */
public class PrefsUtils {

    public static void saveStringArray(final String prefsFileName, final String[] array,
            final String arrayName, final Context context) {
        final SharedPreferences.Editor editor = context
                .getSharedPreferences(prefsFileName, Context.MODE_PRIVATE).edit();
        editor.putInt(arrayName + "_size", array.length);
        for (int i = 0; i < array.length; i++) {
            editor.putString(arrayName + "_" + i, array[i]);
        }
        // commit writes synchronously, so a load right after sees the values. Entries past a
        // shorter new size stay in the file but are never read, because a load stops at the stored
        // size.
        editor.commit();
    }

    /**
     * @return the saved array, or an empty array when none was saved
     */
    public static String[] loadStringArray(final String prefsFileName, final String arrayName,
            final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        final String[] array = new String[prefs.getInt(arrayName + "_size", 0)];
        for (int i = 0; i < array.length; i++) {
            // A missing index entry comes back as null.
            array[i] = prefs.getString(arrayName + "_" + i, null);
        }
        return array;
    }
}
