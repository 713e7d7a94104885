/*
 * Holds a private accessor to the app's default shared preferences. The private constructor stops
 * the class from being instantiated.
 */
package fr.galmevan.legorafi.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefHelper {
    private PrefHelper() {

    }

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

}
