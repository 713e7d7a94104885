// Stand-in for the Glass GDK's MenuUtils (Glass is a device): only the member this app calls. The
// description is what Glass shows under a menu item; here it is the item's condensed title.
package com.google.android.glass.view;

import android.view.MenuItem;

public class MenuUtils {

    public static void setDescription(MenuItem item, CharSequence description) {
        item.setTitleCondensed(description);
    }
}
