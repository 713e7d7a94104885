/*
 * A handset article row that adds nothing to AbsArticleView; its XML-inflation constructor only
 * passes the context and attributes up.
 */
package fr.galmevan.legorafi.ui.component.handset;

import android.content.Context;
import android.util.AttributeSet;

import fr.galmevan.legorafi.ui.component.AbsArticleView;

/**
 * An article row of the handset home list.
 */
public class ArticleView extends AbsArticleView {

    public ArticleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
