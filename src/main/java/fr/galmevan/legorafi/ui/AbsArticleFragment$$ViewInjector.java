/*
 * Connects AbsArticleFragment's views to a layout source. Title, date, image and content are
 * required, and the first missing one throws an IllegalStateException naming its field. The share
 * and comments buttons are optional: when present, they get click listeners that call the
 * fragment's handlers, and when absent they are skipped silently. reset clears the four view
 * fields.
 */
package fr.galmevan.legorafi.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import fr.galmevan.legorafi.R;

public class AbsArticleFragment$$ViewInjector {
  /**
   * The finder looks up ids inside source. The fields are bound in order, so a missing required
   * view stops the binding and leaves the later fields unset.
   */
  public static void inject(final ButterKnife.Finder finder, final AbsArticleFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.article_title);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296344' for field 'mTitle' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mTitle = (TextView) view;
    view = finder.findById(source, R.id.article_date);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296342' for field 'mDate' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mDate = (TextView) view;
    view = finder.findById(source, R.id.article_image);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296341' for field 'mImage' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mImage = (ImageView) view;
    view = finder.findById(source, R.id.article_content);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296352' for field 'mContent' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mContent = (WebView) view;
    view = finder.findById(source, R.id.article_share);
    // No view with this id in the layout means no listener and no error; the menu item is then the
    // only way to share.
    if (view != null) {
      view.setOnClickListener(
        new android.view.View.OnClickListener() {
          @Override public void onClick(
            android.view.View p0
          ) {
            target.onShareClick();
          }
        });
    }
    view = finder.findById(source, R.id.article_comments);
    if (view != null) {
      view.setOnClickListener(
        new android.view.View.OnClickListener() {
          @Override public void onClick(
            android.view.View p0
          ) {
            target.onCommentsClick();
          }
        });
    }
  }

  /**
   * Only the four view fields are cleared. Listeners already attached stay on their views.
   */
  public static void reset(AbsArticleFragment target) {
    target.mTitle = null;
    target.mDate = null;
    target.mImage = null;
    target.mContent = null;
  }
}
