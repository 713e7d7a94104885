/*
 * Binds the video activity's VideoView and loading ProgressBar from a view source into its fields,
 * and clears both fields again on reset.
 */
package fr.galmevan.legorafi.ui;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.VideoView;

import butterknife.ButterKnife;

import fr.galmevan.legorafi.R;

public class VideoPlayerActivity$$ViewInjector {
  /**
   * Each lookup goes through the finder. A missing view throws IllegalStateException before its
   * field is set, so a missing player stops the loading bar from being looked up.
   */
  public static void inject(ButterKnife.Finder finder, final VideoPlayerActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.video_player);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296339' for field 'mPlayer' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mPlayer = (VideoView) view;
    view = finder.findById(source, R.id.video_loading);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296340' for field 'mLoading' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mLoading = (ProgressBar) view;
  }

  /**
   * Nulls both fields so the activity drops its references to the views.
   */
  public static void reset(VideoPlayerActivity target) {
    target.mPlayer = null;
    target.mLoading = null;
  }
}
