/*
 * Binds the Twitter list activity's list view and empty view from a view source into its fields,
 * and clears both fields again on reset.
 */
package fr.galmevan.legorafi.ui;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import fr.galmevan.legorafi.R;
import fr.galmevan.legorafi.ui.component.handset.EmptyView;

public class TwitterListActivity$$ViewInjector {
  /**
   * Looks each id up through the finder against the given source. A missing view throws
   * IllegalStateException before its field is assigned, so when the list view is absent the empty
   * view is never looked up.
   */
  public static void inject(ButterKnife.Finder finder, final TwitterListActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.twitter_list);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296338' for field 'mListView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mListView = (ListView) view;
    view = finder.findById(source, R.id.emptyView);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296377' for field 'mEmptyView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mEmptyView = (EmptyView) view;
  }

  /**
   * Nulls both fields so the activity drops its references to the views.
   */
  public static void reset(TwitterListActivity target) {
    target.mListView = null;
    target.mEmptyView = null;
  }
}
