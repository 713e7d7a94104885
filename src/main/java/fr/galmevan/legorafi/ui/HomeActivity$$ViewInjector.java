/*
 * Binds HomeActivity's four view fields to views looked up by resource id in source through the
 * given finder, and clears them again. inject must run once the layout exists; reset nulls the
 * same four fields so the activity no longer holds its views.
 */
package fr.galmevan.legorafi.ui;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import fr.galmevan.legorafi.R;

public class HomeActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final fr.galmevan.legorafi.ui.HomeActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.home_articles_list_pager);
    // Every lookup is required: a missing view stops injection with an IllegalStateException, and
    // the fields after it stay unset.
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296330' for field 'mPager' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The cast assumes the layout declares this id with a matching widget type; otherwise it
    // throws ClassCastException.
    target.mPager = (ViewPager) view;
    view = finder.findById(source, R.id.home_drawer_layout);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296329' for field 'mDrawerLayout' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mDrawerLayout = (DrawerLayout) view;
    view = finder.findById(source, R.id.home_left_drawer);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296331' for field 'mDrawerLeft' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mDrawerLeft = (FrameLayout) view;
    view = finder.findById(source, R.id.home_left_drawer_list);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296332' for field 'mDrawerLeftList' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mDrawerLeftList = (ListView) view;
  }

  public static void reset(fr.galmevan.legorafi.ui.HomeActivity target) {
    target.mPager = null;
    target.mDrawerLayout = null;
    target.mDrawerLeft = null;
    target.mDrawerLeftList = null;
  }
}
