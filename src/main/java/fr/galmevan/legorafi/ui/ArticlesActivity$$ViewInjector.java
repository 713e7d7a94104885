/*
 * Binds the four required views of ArticlesActivity by resource id. inject looks up each id on the
 * given source, throws IllegalStateException naming the field when a view is missing, and
 * otherwise casts the view into the activity's package-private field. reset clears the same four
 * fields.
 */
package fr.galmevan.legorafi.ui;

import android.view.View;

import butterknife.ButterKnife;

import fr.galmevan.legorafi.R;

public class ArticlesActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final fr.galmevan.legorafi.ui.ArticlesActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.articles_list_pager);
    // Each lookup fails as soon as its view is missing, so any fields after it keep their old
    // values.
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296319' for field 'mPager' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mPager = (android.support.v4.view.ViewPager) view;
    view = finder.findById(source, R.id.articles_drawer_layout);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296318' for field 'mDrawerLayout' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mDrawerLayout = (android.support.v4.widget.DrawerLayout) view;
    view = finder.findById(source, R.id.articles_left_drawer);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296320' for field 'mDrawerLeft' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mDrawerLeft = (android.widget.FrameLayout) view;
    view = finder.findById(source, R.id.articles_left_drawer_list);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296321' for field 'mDrawerLeftList' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mDrawerLeftList = (android.widget.ListView) view;
  }

  /**
   * After this call, the fields stay null until inject runs again.
   */
  public static void reset(fr.galmevan.legorafi.ui.ArticlesActivity target) {
    target.mPager = null;
    target.mDrawerLayout = null;
    target.mDrawerLeft = null;
    target.mDrawerLeftList = null;
  }
}
