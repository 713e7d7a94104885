/*
 * Adds only the inflation constructor to AbsArticleView; all behaviour is inherited from that
 * parent class.
 */
package fr.galmevan.legorafi.ui.component.phablet;

import android.content.Context;
import android.util.AttributeSet;

import fr.galmevan.legorafi.ui.component.AbsArticleView;

public class ArticleTopPhabletView extends AbsArticleView {

    public ArticleTopPhabletView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
