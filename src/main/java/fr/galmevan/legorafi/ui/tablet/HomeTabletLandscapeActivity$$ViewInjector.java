/*
 * Binds the four views of the tablet landscape home screen into the activity's fields, and clears
 * them again. inject looks each view up by id through the finder on the given source, casts it to
 * its field's type and stores it. It throws IllegalStateException at the first view that is
 * missing. reset nulls the same four fields so the activity no longer holds the views.
 */
package fr.galmevan.legorafi.ui.tablet;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Spinner;

import butterknife.ButterKnife;

import fr.galmevan.legorafi.R;

public class HomeTabletLandscapeActivity$$ViewInjector {
  /**
   * Views are resolved one after another, so a missing view leaves the fields before it already
   * assigned and the fields after it untouched.
   */
  public static void inject(ButterKnife.Finder finder, HomeTabletLandscapeActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.home_categories_pager);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296334' for field 'mCategoriesPager' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mCategoriesPager = (ViewPager) view;
    view = finder.findById(source, R.id.home_articles_pager);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296336' for field 'mArticlesPager' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mArticlesPager = (ViewPager) view;
    view = finder.findById(source, R.id.home_articles_loader);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296335' for field 'mArticlesLoader' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mArticlesLoader = (ProgressBar) view;
    view = finder.findById(source, R.id.home_categories_spinner);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296333' for field 'mCategoriesSpinner' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mCategoriesSpinner = (Spinner) view;
  }

  public static void reset(HomeTabletLandscapeActivity target) {
    target.mCategoriesPager = null;
    target.mArticlesPager = null;
    target.mArticlesLoader = null;
    target.mCategoriesSpinner = null;
  }
}
