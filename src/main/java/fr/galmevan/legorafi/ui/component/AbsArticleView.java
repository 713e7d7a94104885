/*
 * Abstract list-row view that binds one article row of a Cursor to a title, an optional summary,
 * an optional date and an image loaded by URL. setData stores the cursor and scroll state, then
 * fills the title, date, summary and image in that order. The summary text is only buffered at
 * that point and is shown later by setSummaryContent, once the title's line count is known. While
 * the list is scrolling, the layout-time reveal is skipped and images fade in; at rest the image
 * appears without animation and the summary is decided after the next global layout.
 */
package fr.galmevan.legorafi.ui.component;

import android.content.Context;
import android.database.CharArrayBuffer;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import fr.galmevan.legorafi.R;
import fr.galmevan.legorafi.data.provider.LeGorafiContent;
import fr.galmevan.legorafi.ui.widget.CheckableRelativeLayout;
import fr.galmevan.legorafi.util.DateUtils;

public abstract class AbsArticleView extends CheckableRelativeLayout {
    /**
     * Duration in milliseconds for both the image fade-in and the summary fade-in.
     */
    private static final int ANIMATION_DURATION = 400;

    @InjectView(R.id.article_title)
    protected TextView mTitle;
    @InjectView(R.id.article_summary) @Optional
    protected TextView mSummary;
    @InjectView(R.id.article_date) @Optional
    protected TextView mDate;
    @InjectView(R.id.article_image)
    protected ImageView mImage;

    /**
     * These buffers are reused across binds, and only data[0..sizeCopied) holds the current row's
     * text, so setText always passes sizeCopied.
     */
    private CharArrayBuffer mTitleBuffer = new CharArrayBuffer(128);
    private CharArrayBuffer mSummaryBuffer = new CharArrayBuffer(128);
    private Cursor mCursor;
    /**
     * Scroll state given to setData; it decides whether the summary waits for layout and whether
     * the image fades in.
     */
    private int mScrollState;
    private String mImageUrl;
    /**
     * Guards setSummaryContent so the summary is laid out at most once per setData.
     */
    private boolean mIsSummaryShown = false;

    public AbsArticleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views can only be bound once inflation has created the children; a missing required view
        // throws here.
        ButterKnife.inject(this);
    }



    /**
     * Binds as if the list were at rest.
     */
    public void setData(Cursor cursor){
        setData(cursor, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
    /**
     * setSummary runs after setTitle but before the layout pass that fires the listener registered
     * in setTitle, so mSummaryBuffer is filled by the time that listener reads it.
     */
    public void setData(Cursor cursor, int scrollState){
        mCursor = cursor;
        mScrollState = scrollState;
        // Clearing the flag lets setSummaryContent run again for the new row.
        mIsSummaryShown = false;
        setTitle();
        setDate();
        setSummary();
        setImage();
    }

    /////////////////////////////////
    // Title
    /////////////////////////////////
    private void setTitle(){
        mCursor.copyStringToBuffer(mCursor.getColumnIndex(LeGorafiContent.Articles.Columns.TITLE.getName()), mTitleBuffer);
        mTitle.setText(mTitleBuffer.data, 0, mTitleBuffer.sizeCopied);

        /*
            We hide the summary if the title has more than 4 lines.
         */
        if(mScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            setImage(false);
            // The line count is only valid after layout, so the decision waits for the next global
            // layout, and the listener removes itself so it runs once. While scrolling, no
            // listener is added and the summary stays hidden until setSummaryContent is called
            // from outside.
            final ViewTreeObserver vto = mTitle.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    setSummaryContent(false);
                    ViewTreeObserver obs = mTitle.getViewTreeObserver();
                    obs.removeGlobalOnLayoutListener(this);
                }
            });
        }
    }

    /////////////////////////////////
    // Date
    /////////////////////////////////
    private void setDate(){
        // mDate is optional, so layouts without a date view skip the cursor read.
        if(mDate != null) {
            long date = mCursor.getLong(mCursor.getColumnIndex(LeGorafiContent.Articles.Columns.PUB_DATE.getName()));
            mDate.setText(DateUtils.getRelativeDate(date));
        }
    }

    /////////////////////////////////
    // Image
    /////////////////////////////////
    private void setImage(){
        if(mImage != null){
            mImageUrl = mCursor.getString(mCursor.getColumnIndex(LeGorafiContent.Articles.Columns.LARGE_THUMBNAIL.getName()));
            // Clears the previous row's bitmap so a recycled view does not show a stale image
            // while the new one loads.
            mImage.setImageBitmap(null);
            // For example, a view bound during SCROLL_STATE_FLING fades its image in over 400 ms,
            // while one bound at rest shows it directly.
            if(mScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                setImage(false);
            }else {
                setImage(true);
            }
        }
    }
    private void setImage(boolean animate){
        // The placeholder background shows until loading completes, and zero padding lets the
        // image fill the view.
        mImage.setBackgroundResource(R.drawable.article_placeholder_fragment);
        mImage.setPadding(0,0,0,0);

        // Images are cached in memory and on disc, so rebinding the same URL can be served from
        // cache.
        DisplayImageOptions options =  new DisplayImageOptions.Builder()
                .cacheOnDisc(true)
                .cacheInMemory(true)
                .displayer(animate ? new FadeInBitmapDisplayer(ANIMATION_DURATION)
                        : DefaultConfigurationFactory.createBitmapDisplayer())
                .build();
        final ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(mImageUrl, mImage, options, new SimpleImageLoadingListener(){
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Drops the placeholder once the bitmap is in place.
                mImage.setBackgroundDrawable(null);
            }
        });
    }

    /////////////////////////////////
    // Summary
    /////////////////////////////////
    private void setSummary(){
        if(mSummary != null) {
            mCursor.copyStringToBuffer(mCursor.getColumnIndex(LeGorafiContent.Articles.Columns.DESCRIPTION.getName()), mSummaryBuffer);
            // The summary is only buffered and hidden here; setSummaryContent decides visibility
            // after the title is measured.
            mSummary.setVisibility(View.GONE);
        }
    }
    /**
     * Shows the buffered summary, sized by the title's line count, at most once per bind, and does
     * nothing without a summary view. For example, a 3-line title gives a 2-line summary, a 4-line
     * title gives 1 line, and 5 or more lines hide it.
     */
    public void setSummaryContent(boolean animate){
        if(!mIsSummaryShown && mSummary != null) {
            mIsSummaryShown = true;
            if (mTitle.getLineCount() > 4) {
                mSummary.setVisibility(View.GONE);
            } else {
                mSummary.setText(mSummaryBuffer.data, 0, mSummaryBuffer.sizeCopied);
                mSummary.setVisibility(View.VISIBLE);
                if (mTitle.getLineCount() <= 3) {
                    mSummary.setLines(2);
                } else {
                    mSummary.setLines(1);
                }
                // The layout-listener path passes false, so only external callers get the fade.
                if (animate) {
                    Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                    fadeIn.setDuration(ANIMATION_DURATION);
                    mSummary.startAnimation(fadeIn);
                }
            }
        }
    }
}
