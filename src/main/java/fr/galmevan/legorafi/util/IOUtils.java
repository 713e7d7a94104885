/*
 * Reads a whole text asset into a single string.
 */
package fr.galmevan.legorafi.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class IOUtils {

    /**
     * Get the content of the asset file, with line breaks removed.
     */
    public static String getAssetFile(final Context context, final String nomFichier) {
        String contenu = "";
        BufferedReader br;

        try {
            br = new BufferedReader(new InputStreamReader(context.getAssets().open(nomFichier)));

            try {
                String ligne = null;
                while ((ligne = br.readLine()) != null) {
                    // readLine strips line terminators, so lines are joined with nothing between
                    // them: "a\nb" becomes "ab".
                    contenu += ligne;
                }
            } finally {
                br.close();
            }
        } catch (final IOException e) {
            // On an IOException the trace is printed and whatever was read so far is returned; an
            // asset that cannot be opened yields an empty string.
            e.printStackTrace();
        }

        return contenu;
    }

}
