/*
 * Declares an AbsArticleView subclass that adds nothing beyond forwarding the inflation
 * constructor to its parent.
 */
package fr.galmevan.legorafi.ui.component.handset;

import android.content.Context;
import android.util.AttributeSet;

import fr.galmevan.legorafi.ui.component.AbsArticleView;

public class DrawerArticleView extends AbsArticleView {

    public DrawerArticleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
