/*
 * Binds the author, content and date text views of a comment view by resource id from the given
 * source, and nulls them on reset. All three are required. Lookups run in field order, and the
 * first missing view throws IllegalStateException, leaving the fields after it unset.
 */
package fr.galmevan.legorafi.ui.component;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import fr.galmevan.legorafi.R;

public class CommentView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, fr.galmevan.legorafi.ui.component.CommentView target, Object source) {
    View view;
    view = finder.findById(source, R.id.comment_author);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296366' for field 'mAuthor' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mAuthor = (TextView) view;
    view = finder.findById(source, R.id.comment_content);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296368' for field 'mContent' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mContent = (TextView) view;
    view = finder.findById(source, R.id.comment_date);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296367' for field 'mDate' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mDate = (TextView) view;
  }

  /**
   * Clears every bound field so the view no longer holds references to its children after reset.
   */
  public static void reset(fr.galmevan.legorafi.ui.component.CommentView target) {
    target.mAuthor = null;
    target.mContent = null;
    target.mDate = null;
  }
}
