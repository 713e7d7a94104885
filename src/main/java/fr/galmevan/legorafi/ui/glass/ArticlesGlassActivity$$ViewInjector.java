/*
 * Wires an ArticlesGlassActivity to its views. inject finds three views by numeric id through the
 * finder and throws IllegalStateException, naming the field, when any is missing. It assigns
 * mCardListView, mSliderView and mEmpty in that order. The list view also gets an item-click
 * listener that forwards only the clicked position to onArticlesItemClick. reset clears the three
 * fields but leaves that listener on the view.
 */
package fr.galmevan.legorafi.ui.glass;

import android.view.View;

import butterknife.ButterKnife;

public class ArticlesGlassActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final fr.galmevan.legorafi.ui.glass.ArticlesGlassActivity target, Object source) {
    View view;
    view = finder.findById(source, 2131296322);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296322' for field 'mCardListView' and method 'onArticlesItemClick' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The view must be a CardListView for this cast and an AdapterView for the listener cast that
    // follows; otherwise a ClassCastException stops injection.
    target.mCardListView = (fr.galmevan.legorafi.ui.glass.CardListView) view;
    ((android.widget.AdapterView) view).setOnItemClickListener(
      new android.widget.AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          android.widget.AdapterView<?> p0,
          android.view.View p1,
          int p2,
          long p3
        ) {
          // The parent view, the clicked view and the row id are dropped here.
          target.onArticlesItemClick(p2
      );
    }
    });
    view = finder.findById(source, 2131296323);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296323' for field 'mSliderView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mSliderView = (fr.galmevan.legorafi.ui.widget.CardSliderView) view;
    view = finder.findById(source, 2131296324);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296324' for field 'mEmpty' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mEmpty = (android.widget.TextView) view;
  }

  public static void reset(fr.galmevan.legorafi.ui.glass.ArticlesGlassActivity target) {
    target.mCardListView = null;
    target.mSliderView = null;
    target.mEmpty = null;
  }
}
