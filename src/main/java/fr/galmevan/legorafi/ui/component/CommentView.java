/*
 * Row view that shows one comment item: the author name, the content rendered from HTML, and the
 * publication time as a relative date. Views are bound after inflation, and the content text gets
 * a light Roboto typeface.
 */
package fr.galmevan.legorafi.ui.component;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import fr.galmevan.legorafi.R;
import fr.galmevan.legorafi.data.model.comment.Item;
import fr.galmevan.legorafi.util.DateUtils;
import fr.galmevan.legorafi.util.FontUtils;

public class CommentView extends RelativeLayout {

    @InjectView(R.id.comment_author) TextView mAuthor;
    @InjectView(R.id.comment_content) TextView mContent;
    @InjectView(R.id.comment_date) TextView mDate;

    public CommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.inject(this);
        // Skipped in edit mode so the layout preview does not depend on the font lookup.
        if(!isInEditMode()) {
            Typeface font = FontUtils.getFont(getContext(), FontUtils.Fonts.ROBOTO_LIGHT);
            mContent.setTypeface(font);
        }
    }

    public void setData(Item comment){
        mAuthor.setText(comment.creator);
        // Content is parsed as HTML so markup in the comment body is rendered as styled text
        // instead of shown as tags.
        mContent.setText(Html.fromHtml(comment.content));
        String date = DateUtils.getRelativeDate(comment.pubDateTimestamp);
        mDate.setText(date);
    }
}
