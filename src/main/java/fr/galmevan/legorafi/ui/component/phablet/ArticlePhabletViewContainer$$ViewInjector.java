/*
 * Binds the two article views of an ArticlePhabletViewContainer. inject looks up two numeric view
 * ids in source through the finder and throws IllegalStateException, naming the field, if either
 * view is absent. It then stores the cast views in mLeftArticleView and mRightArticleView in that
 * order. reset nulls both fields so the container no longer holds the views.
 */
package fr.galmevan.legorafi.ui.component.phablet;

import android.view.View;

import butterknife.ButterKnife;

public class ArticlePhabletViewContainer$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final fr.galmevan.legorafi.ui.component.phablet.ArticlePhabletViewContainer target, Object source) {
    View view;
    view = finder.findById(source, 2131296362);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296362' for field 'mLeftArticleView' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The cast throws ClassCastException if the view found under that id is not an
    // ArticlePhabletView.
    target.mLeftArticleView = (fr.galmevan.legorafi.ui.component.phablet.ArticlePhabletView) view;
    view = finder.findById(source, 2131296363);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296363' for field 'mRightArticleView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mRightArticleView = (fr.galmevan.legorafi.ui.component.phablet.ArticlePhabletView) view;
  }

  public static void reset(fr.galmevan.legorafi.ui.component.phablet.ArticlePhabletViewContainer target) {
    target.mLeftArticleView = null;
    target.mRightArticleView = null;
  }
}
