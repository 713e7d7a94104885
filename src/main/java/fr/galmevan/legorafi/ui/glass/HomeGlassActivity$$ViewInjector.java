/*
 * Binds a HomeGlassActivity to its views. inject finds the progress bar and the category list by
 * numeric id through the finder and throws IllegalStateException, naming the field, if either is
 * missing. It stores them in mLoading and mCategoriesList. It also sets an item-click listener on
 * the list that passes only the clicked position to onCategoryItemClick. reset nulls both fields.
 */
package fr.galmevan.legorafi.ui.glass;

import android.view.View;

import butterknife.ButterKnife;

public class HomeGlassActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final fr.galmevan.legorafi.ui.glass.HomeGlassActivity target, Object source) {
    View view;
    view = finder.findById(source, 2131296328);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296328' for field 'mLoading' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mLoading = (android.widget.ProgressBar) view;
    view = finder.findById(source, 2131296327);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296327' for field 'mCategoriesList' and method 'onCategoryItemClick' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mCategoriesList = (android.widget.ListView) view;
    ((android.widget.AdapterView) view).setOnItemClickListener(
      new android.widget.AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          android.widget.AdapterView<?> p0,
          android.view.View p1,
          int p2,
          long p3
        ) {
          // The activity uses this position directly as an index into its category list.
          target.onCategoryItemClick(p2
      );
    }
    });
  }

  public static void reset(fr.galmevan.legorafi.ui.glass.HomeGlassActivity target) {
    target.mLoading = null;
    target.mCategoriesList = null;
  }
}
