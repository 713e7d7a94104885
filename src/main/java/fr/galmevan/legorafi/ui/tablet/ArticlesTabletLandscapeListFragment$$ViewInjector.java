/*
 * Binds the two required views of the landscape list fragment by id from the given source. If
 * either lookup returns null it throws IllegalStateException naming the id and the field. reset
 * nulls both fields so the fragment no longer holds the old views.
 */
package fr.galmevan.legorafi.ui.tablet;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import fr.galmevan.legorafi.R;
import fr.galmevan.legorafi.ui.component.handset.EmptyView;

public class ArticlesTabletLandscapeListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final fr.galmevan.legorafi.ui.tablet.ArticlesTabletLandscapeListFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.emptyView);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.emptyView + "' for field 'mEmptyView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mEmptyView = (EmptyView) view;
    // android.R.id.list is the id a ListFragment looks for when it finds its list.
    view = finder.findById(source, android.R.id.list);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + android.R.id.list + "' for field 'mListView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mListView = (ListView) view;
  }

  public static void reset(fr.galmevan.legorafi.ui.tablet.ArticlesTabletLandscapeListFragment target) {
    target.mEmptyView = null;
    target.mListView = null;
  }
}
