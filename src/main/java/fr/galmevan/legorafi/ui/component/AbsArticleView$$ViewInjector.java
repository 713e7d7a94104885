/*
 * Binds the four view fields of an article view by looking each one up by resource id in the given
 * source, and clears them again on reset. Title and image are required, so a missing one throws
 * IllegalStateException. Summary and date are stored as found, possibly null, which is why
 * AbsArticleView checks them for null before use.
 */
package fr.galmevan.legorafi.ui.component;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import fr.galmevan.legorafi.R;

public class AbsArticleView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, fr.galmevan.legorafi.ui.component.AbsArticleView target, Object source) {
    View view;
    view = finder.findById(source, R.id.article_title);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296344' for field 'mTitle' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mTitle = (TextView) view;
    view = finder.findById(source, R.id.article_summary);
    // There is no null check here, so a layout without a summary or date view leaves that field
    // null.
    target.mSummary = (TextView) view;
    view = finder.findById(source, R.id.article_date);
    target.mDate = (TextView) view;
    view = finder.findById(source, R.id.article_image);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296341' for field 'mImage' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mImage = (ImageView) view;
  }

  /**
   * Nulls every bound field so the target holds no view references after reset.
   */
  public static void reset(fr.galmevan.legorafi.ui.component.AbsArticleView target) {
    target.mTitle = null;
    target.mSummary = null;
    target.mDate = null;
    target.mImage = null;
  }
}
