/*
 * Supplies an AbsArticleView subclass for the article cards shown on the card-scroll screen; it
 * only forwards the inflation constructor and adds no behaviour.
 */
package fr.galmevan.legorafi.ui.component.glass;

import android.content.Context;
import android.util.AttributeSet;

import fr.galmevan.legorafi.ui.component.AbsArticleView;

/**
 * An alternative {@link fr.galmevan.legorafi.ui.component.AbsArticleView} implementation used
 * on Glass.
 */
public class GlassArticleView extends AbsArticleView {

    public GlassArticleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
