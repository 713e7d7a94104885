/*
 * Holds a left and a right ArticlePhabletView and fills them from two consecutive cursor rows.
 * Both fields are bound in onFinishInflate, so setData must not run before inflation has finished.
 */
package fr.galmevan.legorafi.ui.component.phablet;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import fr.galmevan.legorafi.R;

public class ArticlePhabletViewContainer extends LinearLayout {

    @InjectView(R.id.article_left)
    public ArticlePhabletView mLeftArticleView;

    @InjectView(R.id.article_right)
    public ArticlePhabletView mRightArticleView;

    public ArticlePhabletViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.inject(this);
    }

    /**
     * Reads the cursor's current row into the left view, then advances the cursor by one row. If a
     * second row exists, it fills the right view. Otherwise the right view keeps its space
     * (INVISIBLE) and loses its click listener. Either way the caller's cursor is left moved on.
     */
    public void setData(Cursor cursor, int scrollState) {
        mLeftArticleView.setData(cursor, scrollState);
        if (cursor.moveToNext()) {
            mRightArticleView.setData(cursor, scrollState);
            mRightArticleView.setVisibility(View.VISIBLE);
        } else {
            mRightArticleView.setOnClickListener(null);
            mRightArticleView.setVisibility(View.INVISIBLE);
        }
    }

}
