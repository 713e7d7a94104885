/*
 * Adds nothing to AbsArticleView but its inflation constructor, so all behaviour is inherited from
 * that parent class.
 */
package fr.galmevan.legorafi.ui.component.phablet;

import android.content.Context;
import android.util.AttributeSet;

import fr.galmevan.legorafi.ui.component.AbsArticleView;

/**
 * Layout optimized for phablets in landscape orientation.
 */
public class ArticlePhabletLandscapeView extends AbsArticleView {

    public ArticlePhabletLandscapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
