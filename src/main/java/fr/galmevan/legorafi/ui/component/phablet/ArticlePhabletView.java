/*
 * One article cell of a phablet row that adds nothing to AbsArticleView; its XML-inflation
 * constructor only passes the context and attributes up.
 */
package fr.galmevan.legorafi.ui.component.phablet;

import android.content.Context;
import android.util.AttributeSet;

import fr.galmevan.legorafi.ui.component.AbsArticleView;

/**
 * One of the two articles of a phablet home list row.
 */
public class ArticlePhabletView extends AbsArticleView {

    public ArticlePhabletView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
