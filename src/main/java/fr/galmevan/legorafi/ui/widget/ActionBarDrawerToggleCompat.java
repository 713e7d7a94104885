/*
 * Adapts the support library's drawer toggle to ActionBarSherlock menu items, which are not the
 * framework MenuItem type the base class handles. It does this by toggling the start drawer itself
 * when the home item arrives. The layout passed to the constructor is kept so the handler can open
 * or close it.
 */
package fr.galmevan.legorafi.ui.widget;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.actionbarsherlock.view.MenuItem;

/**
 * The support library's drawer toggle, taking the home item as ActionBarSherlock hands it over.
 */
public class ActionBarDrawerToggleCompat extends ActionBarDrawerToggle {

    private final DrawerLayout mDrawerLayout;

    public ActionBarDrawerToggleCompat(Activity activity, DrawerLayout drawerLayout, int drawerImageRes,
            int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
        mDrawerLayout = drawerLayout;
    }

    /**
     * Opens or closes the start drawer when the home item is selected.
     *
     * @return true if the item was the home item and the drawer was toggled
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns false for a null item, for any other item, or when the drawer indicator is
        // disabled, so the caller can handle the item elsewhere.
        if (item != null && item.getItemId() == android.R.id.home && isDrawerIndicatorEnabled()) {
            if (mDrawerLayout.isDrawerVisible(GravityCompat.START)) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
            } else {
                mDrawerLayout.openDrawer(GravityCompat.START);
            }
            return true;
        }
        return false;
    }
}
