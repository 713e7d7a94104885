/*
 * Binds the five views of a tweet view (author picture, name, screen name, content and date) by
 * resource id from the given source, and clears them on reset. Every view is required. Lookups run
 * in field order, and the first missing view throws IllegalStateException, so the fields after it
 * stay unset. TweetView relies on this and uses each field without null checks.
 */
package fr.galmevan.legorafi.ui.component;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import fr.galmevan.legorafi.R;

public class TweetView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, fr.galmevan.legorafi.ui.component.TweetView target, Object source) {
    View view;
    view = finder.findById(source, R.id.tweet_author_picture);
    // Failing here gives a message naming the field, instead of a later NullPointerException when
    // setData touches the view.
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296369' for field 'mAuthorPicture' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mAuthorPicture = (ImageView) view;
    view = finder.findById(source, R.id.tweet_author_name);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296370' for field 'mAuthorName' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mAuthorName = (TextView) view;
    view = finder.findById(source, R.id.tweet_author_screenname);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296371' for field 'mAuthorScreenName' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mAuthorScreenName = (TextView) view;
    view = finder.findById(source, R.id.tweet_content);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296373' for field 'mContent' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mContent = (TextView) view;
    view = finder.findById(source, R.id.tweet_date);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296372' for field 'mDate' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mDate = (TextView) view;
  }

  /**
   * Nulls all five bound fields so the target drops its view references after reset.
   */
  public static void reset(fr.galmevan.legorafi.ui.component.TweetView target) {
    target.mAuthorPicture = null;
    target.mAuthorName = null;
    target.mAuthorScreenName = null;
    target.mContent = null;
    target.mDate = null;
  }
}
